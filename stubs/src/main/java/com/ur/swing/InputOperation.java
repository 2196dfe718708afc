// Stand-in for the host's InputOperation: how an entered value changes the current one.
package com.ur.swing;

public enum InputOperation {
    VALUE {
        @Override
        public double getNewValue(final double currentValue, final double input) {
            return input;
        }
    },
    ADD {
        @Override
        public double getNewValue(final double currentValue, final double input) {
            return currentValue + input;
        }
    },
    SUBTRACT {
        @Override
        public double getNewValue(final double currentValue, final double input) {
            return currentValue - input;
        }
    };

    public abstract double getNewValue(double currentValue, double input);
}
