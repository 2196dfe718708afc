// Stand-in for the host's ViewContext: hands a view its text resources, dialogs, help ids, fonts and widget builders.
package com.ur.swing;

import com.google.inject.Injector;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.swing.i18n.LocalizationResource;

import javax.inject.Inject;

public class ViewContext {
    private final Injector injector;

    @Inject
    public ViewContext(final Injector injector) {
        this.injector = injector;
    }

    public <T extends LocalizationResource> T getTextResource(final Class<T> resourceType) {
        return injector.getInstance(resourceType);
    }

    public MessageDialogCreator getDialogCreator() {
        return injector.getInstance(MessageDialogCreator.class);
    }

    public HelpIdAssigner getHelpIdAssigner() {
        return injector.getInstance(HelpIdAssigner.class);
    }

    public URFontFactory getFontFactory() {
        return injector.getInstance(URFontFactory.class);
    }

    public FormBuilder createFormBuilder() {
        return new FormBuilder();
    }

    public WidgetFactory createWidgetFactory() {
        return new WidgetFactory();
    }
}
