/*
 * Draws a joint position as a horizontal bar on a 0 to 1000 scale, with a black arrow for the
 * current value, a green arrow for a target, red markers for a movement range and grey ruler ticks
 * at quarter turns. Radian inputs go through convertValueToProgressBar, which maps them either
 * across the joint limits (fixed range) or across a window of two turns either side of the current
 * value (moving range). setValue, setTargetPosition and setMovementRangeLimit store both the
 * radian values and their bar positions, and paint reads the bar positions back. In moving range
 * mode each value change wraps the ruler ticks and recomputes the target and limit positions.
 */
package com.ur.move;

import com.ur.lang.PrimitiveUtils;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

/**
 * <p/>
 * I extend a progress bar to give up end user a similar presentation with regards to the position of the joint.
 * However, I also include a 'target' position indicator and joint movement range ends
 */
public class JointPositionIndicator extends JProgressBar {

    private final static LineBorder BORDER = new LineBorder(Color.DARK_GRAY, 1);
    private final static Color TARGET_POSITION_COLOR = new Color(0, 150, 0);
    private final static Color RANGE_LIMIT_COLOR = new Color(255, 0, 0);
    private final static Color BACKGROUND_COLOR = new Color(240, 240, 240);

    /**
     * Target in bar units from 0 to 1000; it stays 50 until setTargetPosition is called.
     */
    private int targetPosition = 50;
    private boolean showTargetPosition = true;

    /**
     * Range limits in bar units, separate from getMinimum and getMaximum, which are the bar's own
     * ends of 0 and 1000.
     */
    private int minimum;
    private int maximum;
    private boolean showMovementRangeLimit = false;

    private final JointType selectedJointType;

    /**
     * The radian values are kept so that bar positions can be recomputed when the moving window
     * shifts.
     */
    private double actualValue;
    private double actualTargetPosition;
    private double actualMinimum;
    private double actualMaximum;

    private JointConfigurationSettings configurationSettings;
    /**
     * True maps values across the joint limits; false centres a window of plus or minus two pi on
     * the current value.
     */
    private boolean isFixedRange = true;

    private Ruler ruler;

    /**
     * Creates an indicator for the base joint
     */
    public JointPositionIndicator() {
        this(JointType.BASE);
    }

    @SuppressWarnings("UnnecessaryThis")
    public JointPositionIndicator(JointType selectedJointType) {
        this.selectedJointType = selectedJointType;
        setBorder(BORDER);
        setLayout(new BorderLayout());
        setBackground(BACKGROUND_COLOR);
        // Every bar-unit field and every pixel conversion below is measured against these bar
        // bounds of 0 and 1000.
        setMinimum(0);
        setMaximum(1000);
        ruler = new Ruler();
    }

    public void setConfigurationSettings(JointConfigurationSettings configurationSettings) {
        this.configurationSettings = configurationSettings;
    }

    /**
     * Allows you to set the "dynamic" value
     *
     * @param actualValue the new value in radians
     */
    public void setValue(double actualValue) {
        double oldActualValue = this.actualValue;
        // Stored before any conversion, because in moving range mode this value is the window
        // centre.
        this.actualValue = actualValue;
        if (!isFixedRange()) {
            double xOffset = oldActualValue - actualValue;
            // The ruler receives the new value itself rather than the offset, because ticks wrap
            // relative to the window centre.
            ruler.adjustRuler(actualValue);
            if (xOffset != 0) {
                // Recomputed because the window has moved; unlike setTargetPosition, no bounding
                // is applied here.
                targetPosition = convertValueToProgressBar(actualTargetPosition);
                minimum = convertValueToProgressBar(actualMinimum);
                maximum = convertValueToProgressBar(actualMaximum);
                repaint();
            }
        }
        // In moving range mode the value always lands at the window centre, which is 500.
        super.setValue(convertValueToProgressBar(actualValue));
    }

    /**
     * Optional method for defining a target position for the joint.
     *
     * @param targetPosition The position of the joint in radians
     */
    public void setTargetPosition(double targetPosition) {
        this.actualTargetPosition = targetPosition;
        // Before it is stored, the bar position goes through PrimitiveUtils.between together with
        // the bar's own ends.
        this.targetPosition = PrimitiveUtils.between(convertValueToProgressBar(targetPosition), getMinimum(), getMaximum());
        showTargetPosition = true;
        repaint();
    }

    public void setShowTargetPosition(boolean showTargetPosition) {
        this.showTargetPosition = showTargetPosition;
    }

    public void setFixedRange(boolean fixedRangeState) {
        if (isFixedRange != fixedRangeState) {
            isFixedRange = fixedRangeState;
            // A fresh ruler discards any tick wrapping done in moving range mode.
            ruler = new Ruler();
        }
    }

    public boolean isFixedRange() {
        return isFixedRange;
    }

    /**
     * Allows you to set the movement range limit.  Incorrect values will be bounded to the limits of the indicator.  If the values are set to the
     * min and max of the indicator, then limits will not be shown.
     *
     * @param min the minimum range in radians
     * @param max the maximum range in radians
     */
    public void setMovementRangeLimit(double min, double max) {
        actualMinimum = min;
        actualMaximum = max;
        //ignore the call if the minimum and maximum haven't changed
        if (!(min == minimum && max == maximum && showMovementRangeLimit)) {
            // Example with no configuration settings: a min of minus pi gives round(0.25 * 1000) =
            // 250. A result above the bar's top end falls back to getMinimum, which
            // paintIndicators treats as having no lower limit.
            minimum = Math.max(getMinimum(), convertValueToProgressBar(min));

            if (minimum > getMaximum()) {
                minimum = getMinimum();
            }

            // In the same way, a maximum below 0 falls back to getMaximum and is then not drawn.
            maximum = Math.min(getMaximum(), convertValueToProgressBar(max));

            if (maximum < getMinimum()) {
                maximum = getMaximum();
            }

            showMovementRangeLimit = true;
            repaint();
        }
    }

    public void setShowMovementRangeLimit(boolean showMovementRangeLimit) {
        this.showMovementRangeLimit = showMovementRangeLimit;
    }

    @Override
    public void paint(Graphics g) {
        //paint the background
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        // The painting order sets the stacking: ticks first, then the target and limits, then the
        // black value arrow, and the border last on top.
        paintRulerMarks(g);
        paintIndicators(g);

        g.setColor(Color.BLACK);
        if (isFixedRange()) {
            // Example: a value at bar position 250 on a 200 px wide bar gives a percent complete
            // of 0.25 and x = 50.
            renderArrowIndicator(g, (int) (getPercentComplete() * getWidth()), Arrow.UP);
        } else {
            //always put the arrow in the middle
            renderArrowIndicator(g, getWidth() / 2, Arrow.UP);
        }
        paintBorder(g);
    }

    private void paintRulerMarks(Graphics g) {
        g.setColor(Color.LIGHT_GRAY);
        for (Tick each : ruler) {
            // Tick radians are converted to bar units and then to pixels; with no configuration a
            // tick at 0 maps to 500, which on a 200 px bar is x = 100.
            int xValue = (int) ((double) convertValueToProgressBar(each.getPosition()) / getMaximum() * getWidth());
            g.drawRect(xValue, 1, 1, each.getLength());
        }
    }

    private void paintIndicators(Graphics g) {
        if (showTargetPosition) {
            g.setColor(TARGET_POSITION_COLOR);
            // Integer arithmetic that multiplies before dividing: a target of 750 on a 200 px bar
            // gives x = 150.
            renderArrowIndicator(g, Math.round(targetPosition * getWidth() / getMaximum()), Arrow.DOWN);
        }

        if (showMovementRangeLimit) {
            g.setColor(RANGE_LIMIT_COLOR);
            // A limit equal to the bar's own end is left undrawn, so limits that were bounded away
            // disappear.
            if (minimum != getMinimum()) {
                drawIndicator(g, minimum);
                // The red band runs from the left edge to the lower limit; the band for the upper
                // limit runs from that limit to the right edge.
                drawLineFrom(g, 0, minimum);
            }
            if (maximum != getMaximum()) {
                drawIndicator(g, maximum);
                drawLineFrom(g, maximum, getMaximum());
            }
        }
    }

    /**
     * Each constant gives the y of the arrow's wide base, while the tip is always at half height,
     * so UP fills the lower half pointing up and DOWN fills the upper half pointing down.
     */
    public enum Arrow {
        UP {
            @Override
            public int getBase(JointPositionIndicator indicator) {
                return indicator.getHeight();
            }
        },
        DOWN {
            @Override
            public int getBase(JointPositionIndicator indicator) {
                return 0;
            }
        };

        public abstract int getBase(JointPositionIndicator indicator);
    }

    /**
     * Renders a small arrow pointing in the given direction
     */
    protected void renderArrowIndicator(Graphics g, int mark, Arrow direction) {
        Polygon p = new Polygon();
        //Offset the tip by one pixel
        mark++;

        // The triangle is seven pixels wide, running from three pixels left of the shifted mark to
        // three pixels right of it.
        p.addPoint(mark - 3, direction.getBase(this));
        p.addPoint(mark, (int) (getHeight() * 0.5));
        p.addPoint(mark + 3, direction.getBase(this));
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Antialiasing is switched on only for this fill and is set back to the default hint right
        // after it.
        g.fillPolygon(p);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }

    protected void drawIndicator(Graphics g, int indicator) {
        // Width is multiplied first so that integer division does not truncate: a width of 200 and
        // an indicator of 250 give x = 50, and the 2 px marker is centred on that x.
        int xPos = getWidth() * indicator / getMaximum();
        g.fillRect(xPos - 1, 1, 2, getHeight() - 2);
    }

    private void drawLineFrom(Graphics g, int start, int end) {
        int startX = getWidth() * start / getMaximum();
        int endX = getWidth() * end / getMaximum();
        // The band is four pixels tall and centred vertically between the two converted x
        // positions.
        g.fillRect(startX, getHeight() / 2 - 2, endX - startX, 4);
    }

    @SuppressWarnings("MagicNumber")
    private int convertValueToProgressBar(double givenValue) {
        if(isFixedRange())
        {
            // Example with no configuration: the limits are minus and plus two pi, so 0 gives a
            // ratio of 0.5 and a bar value of 500, and pi gives 0.75 and 750. Values outside the
            // limits give results below 0 or above 1000.
            double ratio = (givenValue -minimumJointPosition()) / (maximumJointPosition() - minimumJointPosition());
            return (int)  Math.round(ratio * (getMaximum() - getMinimum()));
        }

        // The moving window is four pi wide around the current value; with a value of 1, the input
        // 1 + pi gives a ratio of 0.75 and a bar value of 750.
        double maximumVisibleJointPosition = actualValue + 2.0D * Math.PI;
        double minimumVisibleJointPosition = actualValue + -2.0D * Math.PI;

        double ratio = (givenValue - minimumVisibleJointPosition) / (maximumVisibleJointPosition - minimumVisibleJointPosition);

        return  (int)  Math.round(ratio * (getMaximum() - getMinimum()));
    }

    @SuppressWarnings("MagicNumber")
    private double maximumJointPosition() {
        // Without configuration settings the limits default to plus and minus two pi.
        if (configurationSettings == null) {
            return 2.0D * Math.PI;
        }

        return configurationSettings.getMaximumJointLimit(selectedJointType);
    }

    @SuppressWarnings("MagicNumber")
    private double minimumJointPosition() {
        if (configurationSettings == null) {
            return -2.0D * Math.PI;
        }

        return configurationSettings.getMinimumJointLimit(selectedJointType);
    }

    /**
     * Holds nine ticks from minus to plus two pi in quarter-turn steps; full turns are 10 px long,
     * half turns 5 px and quarter turns 3 px.
     */
    private static class Ruler implements Iterable<Tick> {

        List<Tick> ticks = new ArrayList<Tick>();

        @SuppressWarnings("MagicNumber")
        public Ruler() {
            double doublePi = Math.PI * 2;
            ticks.add(new Tick(-doublePi, 10));
            ticks.add(new Tick(-doublePi / 4 * 3, 3));
            ticks.add(new Tick(-doublePi / 2, 5));
            ticks.add(new Tick(-doublePi / 4, 3));
            ticks.add(new Tick(0, 10));
            ticks.add(new Tick(doublePi / 4, 3));
            ticks.add(new Tick(doublePi / 2, 5));
            ticks.add(new Tick(doublePi / 4 * 3, 3));
            ticks.add(new Tick(doublePi, 10));
        }

        /**
         * The parameter is the current value, not an offset, and each tick decides on its own
         * whether it has left the window.
         */
        public void adjustRuler(double xOffset) {

            for (Tick each : ticks) {
                each.movePosition(xOffset);
            }
        }

        @Override
        public Iterator<Tick> iterator() {
            return ticks.iterator();
        }
    }

    @SuppressWarnings({"MagicNumber", "UnnecessaryThis"})
    private static class Tick {
        private double position;
        private int length;

        public Tick(double position, int length) {
            this.position = position;
            this.length = length;
        }

        public void movePosition(double moveBy) {
            // A tick two pi or more from the centre jumps by four pi, one window width, to the
            // other side. Example: with centre 0.5, a tick at minus two pi gives minus two pi
            // minus 0.5, which is at or below minus two pi, so the tick moves to plus two pi. A
            // tick jumps at most once per call.
            if (position - moveBy >= Math.PI * 2) {
                this.position = this.position - Math.PI * 2 * 2;
            } else if (position - moveBy <= -Math.PI * 2) {
                this.position = this.position + Math.PI * 2 * 2;
            }
        }

        public double getPosition() {
            return position;
        }

        public int getLength() {
            return length;
        }
    }
}
