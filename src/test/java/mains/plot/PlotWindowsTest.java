package mains.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import kernel.interpreter.BrInterpreter;
import kernel.interpreter.TraceListener;
import kernel.plot.Chart;
import kernel.plot.PieChart;
import kernel.plot.PlotData;
import kernel.plot.Series;
import kernel.plot.Surface;
import mains.DialogHolder;

import org.junit.Test;

public class PlotWindowsTest {

    /** Records what the interpreter hands to the sheet. */
    static class Recorder implements TraceListener {
        final List<PlotData> plots = new ArrayList<PlotData>();
        final List<Exception> errors = new ArrayList<Exception>();
        public void recordValue(String[] text, Object a, int line) { }
        public void recordIndex(String[] text, int index, int line) { }
        public void recordError(String[] text, Exception e, int line) { errors.add(e); }
        public void recordSource(String text, int type) { }
        public void recordNode(PlotData g, int line) { plots.add(g); }
        public void recordMessage(String text, int msgType) { }
    }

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

    private static PlotData plotOf(String... commands) throws Exception {
        Recorder recorder = run(commands);
        assertTrue("errors: " + recorder.errors, recorder.errors.isEmpty());
        assertEquals(1, recorder.plots.size());
        return recorder.plots.get(0);
    }

    @Test
    public void plotOfFunctionSamplesItOverTheRange() throws Exception {
        Series s = (Series) plotOf("plot(sin,0,pi,5,\"red\")");
        assertEquals(0, s.getKind());
        assertEquals(5, s.samples);
        assertEquals(Math.PI, s.xs[4], 1e-12);
        assertEquals(1.0, s.ys[2], 1e-12);
        assertTrue(s.valid[4]);
    }

    @Test
    public void polarPlotTurnsRadiusIntoPoints() throws Exception {
        Series s = (Series) plotOf("r(t)=2", "plot(r,0,pi,3,\"polar\")");
        assertArrayEquals(new double[] {2, 0, -2}, s.xs, 1e-9);
        assertArrayEquals(new double[] {0, 2, 0}, s.ys, 1e-9);
    }

    @Test
    public void plotOfDataVectorsKeepsThePoints() throws Exception {
        Series s = (Series) plotOf("x=(1,2,3)", "y=(4,5,6)", "plot(x,y)");
        assertArrayEquals(new double[] {1, 2, 3}, s.xs, 0);
        assertArrayEquals(new double[] {4, 5, 6}, s.ys, 0);
    }

    @Test
    public void plot3DOfFunctionBuildsAGridSurface() throws Exception {
        Surface s = (Surface) plotOf("f(x,y)=x*y", "plot3D(f,0,1,3,0,1,3)");
        assertEquals(1, s.getKind());
        assertEquals(27, s.vertices.length);
        // last vertex is (1, 1, 1*1)
        assertEquals(1.0f, s.vertices[26], 1e-6f);
    }

    @Test
    public void paretoSortsAbsoluteValues() throws Exception {
        Chart c = (Chart) plotOf("a=(\"x\",2@\"y\",-5@\"z\",3)", "pareto(a)");
        assertEquals(2, c.getKind());
        assertArrayEquals(new float[] {5, 3, 2}, c.values, 0);
        assertArrayEquals(new String[] {"y", "z", "x"}, c.labels);
    }

    @Test
    public void pieAndBoxWhiskersHaveTheirKinds() throws Exception {
        PieChart p = (PieChart) plotOf("a=(\"x\",2@\"y\",6)", "pie(a)");
        assertEquals(3, p.getKind());
        assertArrayEquals(new float[] {2, 6}, p.values, 0);
        assertEquals(4, plotOf("b=(\"A\",1,2,3@\"B\",2,3,5)", "boxwhiskers(b)").getKind());
    }

    @Test
    public void plotOfAStringIsRejected() throws Exception {
        Recorder recorder = run("plot(\"abc\")");
        assertTrue(recorder.plots.isEmpty());
        assertEquals(1, recorder.errors.size());
    }

    @Test
    public void eachExportOfAPlotWindowWritesAReadableFile() throws Exception {
        final PlotData series = plotOf("plot(sin,0,2*pi,50)");
        final ResourceBundle bundle = ResourceBundle.getBundle("mains.BrDriverRB");
        final DataDialog[] dialog = new DataDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DialogHolder holder = new DialogHolder(null, bundle, null, "en", "", "", new File("sheet"));
                dialog[0] = new DataDialog(null, holder, bundle);
                dialog[0].setSize(300, 300);
                dialog[0].setData(series);
                dialog[0].setVisible(true);
            }
        });
        try {
            String[] extensions = {"gif", "jpg", "png"};
            for (int what = 0; what < 4; what++) {
                final int kind = what;
                final File file = File.createTempFile("plot", what < 3 ? "." + extensions[what] : ".ps");
                file.deleteOnExit();
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog[0].exportImage(kind, file);
                    }
                });
                if (what < 3) {
                    assertNotNull(extensions[what], ImageIO.read(file));
                } else {
                    BufferedReader in = new BufferedReader(new FileReader(file));
                    assertTrue(in.readLine().startsWith("%!PS"));
                    in.close();
                }
            }
        } finally {
            dialog[0].dispose();
        }
    }
}
