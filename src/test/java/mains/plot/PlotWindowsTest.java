/*
 * Checks the plotting commands at two levels. Most tests run commands in a fresh interpreter and
 * inspect the single PlotData it reports: its kind, sampled points, vertices, edges, values,
 * labels and colours. Other tests open the window a sheet would use for that data, on the event
 * thread, then drive its tools, render it to images or export it to files. Two tests use a whole
 * running program: one sends a plot into a sheet's console and counts the images there, and the
 * other works a matrix input table's copy and paste keys and their error dialogs.
 */
package mains.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import kernel.interpreter.BrInterpreter;
import kernel.plot.AxisScale;
import kernel.interpreter.TraceListener;
import kernel.plot.Chart;
import kernel.plot.PieChart;
import kernel.plot.PlotCanvas;
import kernel.plot.PlotData;
import kernel.plot.PlotPanel;
import kernel.plot.Series;
import kernel.plot.Surface;
import mains.BrDriver;
import mains.DialogHolder;
import mains.StartTest;

import org.junit.Test;

public class PlotWindowsTest {

    /** Records what the interpreter hands to the sheet. */
    static class Recorder implements TraceListener {
        /**
         * Plots arrive through recordNode and errors through recordError, each kept in the order
         * the interpreter reports it; the other callbacks are ignored.
         */
        final List<PlotData> plots = new ArrayList<PlotData>();
        final List<Exception> errors = new ArrayList<Exception>();
        public void recordValue(String[] text, Object a, int line) { }
        public void recordIndex(String[] text, int index, int line) { }
        public void recordError(String[] text, Exception e, int line) { errors.add(e); }
        public void recordSource(String text, int type) { }
        public void recordNode(PlotData g, int line) { plots.add(g); }
        public void recordMessage(String text, int msgType) { }
    }

    /**
     * Each call uses a new interpreter, so later commands in the same call see functions and
     * variables defined by earlier ones, such as r(t)=2, but nothing carries over between calls.
     * evaluate may return while the interpreter is still busy, so each command is waited for in 10
     * ms steps before the next one starts.
     */
    private static Recorder run(String... commands) throws Exception {
        Recorder recorder = new Recorder();
        BrInterpreter interpreter = new BrInterpreter();
        interpreter.setOutput(recorder);
        for (String command : commands) {
            interpreter.evaluate(command, 1);
            while (interpreter.isBusy()) Thread.sleep(10);
        }
        return recorder;
    }

    /**
     * Fails unless the commands ran without error and produced exactly one plot, and returns that
     * plot.
     */
    private static PlotData plotOf(String... commands) throws Exception {
        Recorder recorder = run(commands);
        assertTrue("errors: " + recorder.errors, recorder.errors.isEmpty());
        assertEquals(1, recorder.plots.size());
        return recorder.plots.get(0);
    }

    @Test
    public void plotOfFunctionSamplesItOverTheRange() throws Exception {
        // Five samples from 0 to pi include both ends: 0, pi/4, pi/2, 3pi/4 and pi. So xs[4] is pi
        // and ys[2] is sin(pi/2) = 1. Kind 0 is the kind open() shows in a 2D window.
        Series s = (Series) plotOf("plot(sin,0,pi,5,\"red\")");
        assertEquals(0, s.getKind());
        assertEquals(5, s.samples);
        assertEquals(Math.PI, s.xs[4], 1e-12);
        assertEquals(1.0, s.ys[2], 1e-12);
        assertTrue(s.valid[4]);
    }

    @Test
    public void polarPlotTurnsRadiusIntoPoints() throws Exception {
        // A constant radius of 2 at angles 0, pi/2 and pi becomes the points (2, 0), (0, 2) and
        // (-2, 0), through x = r cos t and y = r sin t.
        Series s = (Series) plotOf("r(t)=2", "plot(r,0,pi,3,\"polar\")");
        assertArrayEquals(new double[] {2, 0, -2}, s.xs, 1e-9);
        assertArrayEquals(new double[] {0, 2, 0}, s.ys, 1e-9);
    }

    @Test
    public void plotOfDataVectorsKeepsThePoints() throws Exception {
        // Data points are kept exactly as given, so the tolerance is zero.
        Series s = (Series) plotOf("x=(1,2,3)", "y=(4,5,6)", "plot(x,y)");
        assertArrayEquals(new double[] {1, 2, 3}, s.xs, 0);
        assertArrayEquals(new double[] {4, 5, 6}, s.ys, 0);
    }

    @Test
    public void plot3DOfFunctionBuildsAGridSurface() throws Exception {
        // A 3 by 3 grid has 9 vertices of three floats each, 27 floats in all, so index 26 is the
        // z of the last vertex.
        Surface s = (Surface) plotOf("f(x,y)=x*y", "plot3D(f,0,1,3,0,1,3)");
        assertEquals(1, s.getKind());
        assertEquals(27, s.vertices.length);
        // last vertex is (1, 1, 1*1)
        assertEquals(1.0f, s.vertices[26], 1e-6f);
    }

    @Test
    public void axisNumbersKeepWholeZerosAndMismatchedMeshIsExplained() throws Exception {
        // Only zeros after a decimal point are stripped: 10 keeps its zero, while 2.50 becomes
        // 2.5.
        assertEquals("10", AxisScale.stripTrailingZeros("10"));
        assertEquals("2.5", AxisScale.stripTrailingZeros("2.50"));
        // Three x values and two y values against a 2 by 2 z matrix, whose rows are split by @,
        // must fail with this message instead of plotting.
        Recorder recorder = run("xv=(1,2,3); yv=(1,2); plot3D(xv,yv,(1,2@3,4))");
        assertEquals("The sizes of the x and y arrays must match the rows and columns of the z matrix.",
                recorder.errors.get(0).getMessage());
    }

    @Test
    public void paretoSortsAbsoluteValues() throws Exception {
        // Pareto orders values by magnitude, largest first: |-5| = 5, then 3, then 2. The labels
        // follow their values, giving y, z, x.
        Chart c = (Chart) plotOf("a=(\"x\",2@\"y\",-5@\"z\",3)", "pareto(a)");
        assertEquals(2, c.getKind());
        assertArrayEquals(new float[] {5, 3, 2}, c.values, 0);
        assertArrayEquals(new String[] {"y", "z", "x"}, c.labels);
    }

    @Test
    public void pieAndBoxWhiskersHaveTheirKinds() throws Exception {
        // Pie keeps the values in input order. Pie reports kind 3 and boxwhiskers reports kind 4.
        PieChart p = (PieChart) plotOf("a=(\"x\",2@\"y\",6)", "pie(a)");
        assertEquals(3, p.getKind());
        assertArrayEquals(new float[] {2, 6}, p.values, 0);
        assertEquals(4, plotOf("b=(\"A\",1,2,3@\"B\",2,3,5)", "boxwhiskers(b)").getKind());
    }

    @Test
    public void plotOfAStringIsRejected() throws Exception {
        // A string argument must give exactly one error and no plot.
        Recorder recorder = run("plot(\"abc\")");
        assertTrue(recorder.plots.isEmpty());
        assertEquals(1, recorder.errors.size());
    }

    @Test
    public void otherPlotFormsFillTheSeries() throws Exception {
        // Columns count from 1: plot(m,2,1) takes column 2, which holds 4, 5 and 6, as x, and
        // column 1 as y.
        Series columns = (Series) plotOf("m=(1,4@2,5@3,6)", "plot(m,2,1)");
        assertArrayEquals(new double[] {4, 5, 6}, columns.xs, 0);
        assertArrayEquals(new double[] {1, 2, 3}, columns.ys, 0);
        // The curve c(t) = (t, t*t), sampled three times over 0 to 2, is taken at t = 0, 1 and 2.
        // Its y values are therefore 0, 1 and 4, and it is flagged parametric.
        Series curve = (Series) plotOf("c(t)=(t,t*t)", "plot(c,0,2,3)");
        assertTrue(curve.parametric);
        assertArrayEquals(new double[] {0, 1, 4}, curve.ys, 1e-12);
        // An xy chart of two vectors reports kind 1.
        assertEquals(1, plotOf("x=(1,2)", "y=(3,4)", "xychart(x,y)").kind);
    }

    @Test
    public void plot3DBuildsContoursCurvesAndMeshes() throws Exception {
        // The contour option gives lines only, with no faces. Each vertex is a triple whose first
        // float is x, so every third value from index 0 must stay at or above the domain start of
        // 1.
        Surface contour = (Surface) plotOf("f(x,y)=x+y", "plot3D(f,1,2,5,1,2,5,\"contour\",\"red\")");
        assertEquals(null, contour.faces);
        assertTrue(contour.edges.length > 0);
        for (int i = 0; i < contour.vertices.length; i += 3)
            assertTrue("contour point off the domain", contour.vertices[i] >= 1);
        assertEquals(Color.red, contour.color);
        // Four samples of a 3D curve give 4 points, or 12 floats, joined by 3 edges between
        // neighbouring points.
        Surface curve = (Surface) plotOf("c(t)=(t,2*t,3*t)", "plot3D(c,0,1,4)");
        assertEquals(12, curve.vertices.length);
        assertEquals(3, curve.edges.length);
        // A 2 by 3 matrix gives one vertex per entry: 6 vertices of 3 floats each, 18 floats in
        // all.
        Surface mesh = (Surface) plotOf("z=(1,2,3@4,5,6)", "plot3D(z)");
        assertEquals(18, mesh.vertices.length);
        assertEquals(2 * 4, mesh.faces.length);
    }

    @Test
    public void barchartTakesColoursAndOptions() throws Exception {
        // Each row may carry a colour after its value, and an option string such as title:Sales
        // sets the chart's title.
        Chart c = (Chart) plotOf("a=(\"x\",2,\"red\"@\"y\",5,\"green\")", "barchart(a,\"title:Sales\")");
        assertEquals(2, c.getKind());
        assertArrayEquals(new float[] {2, 5}, c.values, 0);
        assertArrayEquals(new Color[] {Color.red, Color.green}, c.colors);
        assertEquals("Sales", c.title);
    }

    /**
     * Loaded once and passed to every window and holder these tests build without a running
     * program.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("mains.BrDriverRB");

    // opens the window for the plot's kind, as the sheet does, and waits until it is painted
    private static PlotDialog open(final PlotData plot) throws Exception {
        // Windows are built and shown on the event thread, with a sheet holder that has no parent
        // or owner. Kind 0 opens a 2D window, kind 1 a 3D window and any other kind a chart
        // window. After showing the window, the method waits up to 5 seconds for the canvas to
        // report that it has painted.
        final PlotDialog[] dialog = new PlotDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DialogHolder holder = new DialogHolder(null, BUNDLE, null, "en", "", "", new File("sheet"));
                int kind = plot.getKind();
                dialog[0] = kind == 0 ? new Plot2DDialog(null, holder, BUNDLE)
                        : kind == 1 ? new Plot3DDialog(null, holder, BUNDLE) : new ChartDialog(null, holder, BUNDLE);
                dialog[0].setSize(300, 300);
                dialog[0].setData(plot);
                dialog[0].setVisible(true);
            }
        });
        for (int i = 0; i < 50 && !dialog[0].getPlot().painted; i++) Thread.sleep(100);
        return dialog[0];
    }

    // a toolbar tool: the mode it sets, then a mouse drag over the canvas
    private static void drag(final PlotDialog dialog, final String mode, final int x0, final int y0,
            final int x1, final int y1) throws Exception {
        // The mouse events go straight to the canvas's listener methods on the event thread, not
        // through the event queue. Each event has click count 1 and no modifiers, and the release
        // happens at the drag's end point.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                PlotPanel canvas = dialog.getPlot();
                canvas.applyMode(mode);
                canvas.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x0, y0, 1, false));
                canvas.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, x1, y1, 1, false));
                canvas.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false));
            }
        });
    }

    /**
     * Reads a private double field declared on PlotCanvas, by name, through reflection; o must be
     * a PlotCanvas, such as a window's canvas.
     */
    private static double field(Object o, String name) throws Exception {
        Field f = PlotCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getDouble(o);
    }

    /**
     * Draws the window's rendering at 200 by 200 into an RGB image and returns its pixels row by
     * row, 200 per row, for exact comparison.
     */
    private static int[] pixels(PlotDialog dialog) {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().drawImage(dialog.renderImage(200, 200), 0, 0, null);
        return image.getRGB(0, 0, 200, 200, null, 0, 200);
    }

    @Test
    public void zoomNarrowsTheVisibleRange() throws Exception {
        PlotDialog dialog = open(plotOf("plot(sin,0,2*pi,50)"));
        try {
            PlotPanel canvas = dialog.getPlot();
            // The x span before zooming, read from the canvas's private bounds.
            double span = field(canvas, "maxX") - field(canvas, "minX");
            // A zoom drag from (100, 150) up to (100, 100) must narrow the visible x range.
            drag(dialog, "zoom", 100, 150, 100, 100);
            assertTrue(field(canvas, "maxX") - field(canvas, "minX") < span);
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void rotateTurnsThe3DView() throws Exception {
        PlotDialog dialog = open(plotOf("f(x,y)=x*y", "plot3D(f,0,1,5,0,1,5)"));
        try {
            // The renderings before and after a rotate drag of 60 by 30 pixels must differ in at
            // least one pixel.
            int[] before = pixels(dialog);
            drag(dialog, "xyrotate", 100, 100, 160, 130);
            assertTrue(!Arrays.equals(before, pixels(dialog)));
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void swapTurnsTheChartHorizontal() throws Exception {
        Chart chart = (Chart) plotOf("a=(\"x\",2@\"y\",5)", "barchart(a)");
        PlotDialog dialog = open(chart);
        try {
            // swapAxes changes the chart object that was handed to the window, so the flag is read
            // on the data itself.
            dialog.getPlot().swapAxes();
            assertTrue(chart.horizontal);
        } finally {
            dialog.dispose();
        }
    }

    // the number of images in a sheet's console
    private static int images(Element e) {
        // Counts one for each element that carries an icon attribute, recursing through every
        // child element.
        int n = StyleConstants.getIcon(e.getAttributes()) != null ? 1 : 0;
        for (int i = 0; i < e.getElementCount(); i++) n += images(e.getElement(i));
        return n;
    }

    private static void waitForImages(DialogHolder sheet, int n) throws Exception {
        // Polls every 100 ms for up to 10 seconds and then asserts, so a slow update still passes
        // and a wrong count fails with both numbers shown.
        for (int i = 0; i < 100 && images(sheet.getDocument().getDefaultRootElement()) != n; i++) Thread.sleep(100);
        assertEquals(n, images(sheet.getDocument().getDefaultRootElement()));
    }

    private static void type(final DialogHolder sheet, final String command) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // executeCommand runs on the event thread, as a typed command would.
                sheet.executeCommand(command);
            }
        });
    }

    @Test
    public void toNotebookAndGrabPutThePlotIntoTheSheet() throws Exception {
        // the program as its start command runs it, with a proxy that cannot be reached
        ServerSocket socket = new ServerSocket(0);
        // The port is free and now closed, so the program's advert fetch through it as proxy
        // cannot connect.
        socket.close();
        List<Frame> before = Arrays.asList(Frame.getFrames());
        // This program gets its own window, separate from the one StartTest shares, and that
        // window is disposed in the finally block.
        BrDriver.main(new String[] {"127.0.0.1", String.valueOf(socket.getLocalPort())});
        BrDriver driver = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof BrDriver && !before.contains(f)) driver = (BrDriver) f;
        DialogHolder sheet = driver.getFrameManager().getActiveFrame();
        try {
            type(sheet, "plot(sin,0,pi,20)");
            Plot2DDialog dialog = null;
            // The plot window opens after the command, so the showing windows are searched every
            // 100 ms for up to 10 seconds.
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w instanceof Plot2DDialog && w.isShowing()) dialog = (Plot2DDialog) w;
            }
            final Plot2DDialog window = dialog;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // sendToMainWindow must add the plot as one image in the sheet's console.
                    // grabplot must add a second image, and clear must remove them all.
                    window.sendToMainWindow();
                }
            });
            waitForImages(sheet, 1);
            type(sheet, "grabplot()");
            waitForImages(sheet, 2);
            type(sheet, "clear()");
            waitForImages(sheet, 0);
        } finally {
            driver.dispose();
        }
    }

    @Test
    public void eachExportOfAPlotWindowWritesAReadableFile() throws Exception {
        final PlotDialog dialog = open(plotOf("plot(sin,0,2*pi,50)"));
        try {
            // Export kinds 0 to 2 write images whose format matches extensions[kind], and kind 3
            // writes PostScript.
            String[] extensions = {"gif", "jpg", "png"};
            for (int what = 0; what < 4; what++) {
                final int kind = what;
                final File file = File.createTempFile("plot", what < 3 ? "." + extensions[what] : ".ps");
                file.deleteOnExit();
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.exportImage(kind, file);
                    }
                });
                if (what < 3) {
                    // ImageIO.read gives null when no reader knows the file's format, so a
                    // non-null result means a readable image.
                    assertNotNull(extensions[what], ImageIO.read(file));
                } else {
                    BufferedReader in = new BufferedReader(new FileReader(file));
                    // A PostScript file must begin with %!PS.
                    assertTrue(in.readLine().startsWith("%!PS"));
                    in.close();
                }
            }
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void plot3DOfAConstantKeepsItsHeight() throws Exception {
        // A constant surface of height 2 must keep z = 2 at its last vertex, index 26 of 27
        // floats, also when the scale:cube option is given.
        Surface s = (Surface) plotOf("f(x,y)=2", "plot3D(f,0,1,3,0,1,3)");
        assertEquals(2.0f, s.vertices[26], 0f);
        Surface cube = (Surface) plotOf("f(x,y)=2", "plot3D(f,0,1,3,0,1,3,\"scale:cube\")");
        assertEquals(2.0f, cube.vertices[26], 0f);
    }

    // the colour the 2D canvas paints at the data point (x, y)
    private static int colourAt(PlotPanel canvas, double x, double y) throws Exception {
        // The overlay is drawn into an image the size of the canvas. Data coordinates map to
        // pixels as x * scaleX + offsetX and y * scaleY + offsetY, truncated by the int casts.
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        canvas.drawOverlay(image.getGraphics());
        return image.getRGB((int) (x * field(canvas, "scaleX") + field(canvas, "offsetX")),
                (int) (y * field(canvas, "scaleY") + field(canvas, "offsetY")));
    }

    @Test
    public void markersShowOnAVerticalLineAndAfterAGap() throws Exception {
        // Three points at x = 2 form a vertical line, and the middle one must still show its blue
        // marker.
        PlotDialog dialog = open(plotOf("x=(2,2,2)", "y=(1,2,3)", "plot(x,y)"));
        try {
            assertEquals(Color.blue.getRGB(), colourAt(dialog.getPlot(), 2, 2));
        } finally {
            dialog.dispose();
        }
        // The 0/0 entries make gaps on both sides of (3, 2), leaving it a lone point that must
        // still be marked.
        dialog = open(plotOf("x=(1,2,3,4,5)", "y=(1,0/0,2,0/0,3)", "plot(x,y)"));
        try {
            assertEquals(Color.blue.getRGB(), colourAt(dialog.getPlot(), 3, 2));
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void chartWindowBeforeItsFirstChartTakesDefaultAndTools() throws Exception {
        // Setting auto range and a tool mode on a chart window that has no data yet must not
        // throw; the test makes no other check.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DialogHolder holder = new DialogHolder(null, BUNDLE, null, "en", "", "", new File("sheet"));
                ChartDialog dialog = new ChartDialog(null, holder, BUNDLE);
                try {
                    dialog.getPlot().setAutoRange(true);
                    dialog.getPlot().applyMode("rotate");
                } finally {
                    dialog.dispose();
                }
            }
        });
    }

    // the input table's copy and paste keys: empty cells keep their columns, no selection gets the message
    @Test
    public void tableCopyPasteKeepsEmptyCellsAndReportsNoSelection() throws Exception {
        // Uses the shared program window as the owner of the matrix input dialog.
        final BrDriver driver = StartTest.start();
        final JTable table = new MatrixInputDialog(driver, new Object[][] {{"1", "", "3"}, {"0", "0", "0"}},
                2, 3, 50, 7, null).matrixPanel.table;
        final ActionListener copy = table.getActionForKeyStroke(KeyStroke.getKeyStroke("ctrl C"));
        final ActionListener paste = table.getActionForKeyStroke(KeyStroke.getKeyStroke("ctrl V"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selecting (0, 0) and then extending to (0, 2) selects row 0's three cells, the
                // empty one included. After the copy, pasting at (1, 0) must write 1, empty and 3
                // over row 1.
                table.changeSelection(0, 0, false, false);
                table.changeSelection(0, 2, false, true);
                copy.actionPerformed(new ActionEvent(table, 0, "Copy"));
                table.changeSelection(1, 0, false, false);
                paste.actionPerformed(new ActionEvent(table, 0, "Paste"));
            }
        });
        assertArrayEquals(new Object[] {"1", "", "3"},
                new Object[] {table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2)});
        String[][] keys = {{"Copy", "ex_badcopy_ti"}, {"Paste", "ex_badpaste_ti"}};
        for (final String[] key : keys) {
            List<Window> seen = new ArrayList<Window>();
            for (Window w : Window.getWindows())
                if (w.isShowing()) seen.add(w);
            // invokeLater is used because the error message dialog is modal and would block an
            // invokeAndWait call; the dialog is found from this thread instead.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    table.clearSelection();
                    (key[0].equals("Copy") ? copy : paste).actionPerformed(new ActionEvent(table, 0, key[0]));
                }
            });
            Dialog message = (Dialog) StartTest.newDialog(seen);
            assertNotNull(key[0], message);
            // The dialog's title must be the program's string for the key. Disposing the dialog
            // unblocks the event thread for the next key.
            assertEquals(driver.getString(key[1]), message.getTitle());
            message.dispose();
        }
    }
}
