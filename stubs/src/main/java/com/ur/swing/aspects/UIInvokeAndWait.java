// Stand-in for the host's UIInvokeAndWait: marks a method meant to run on the Swing event thread.
package com.ur.swing.aspects;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UIInvokeAndWait {
}
