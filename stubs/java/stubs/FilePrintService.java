// Stand-in printer for Mathbook: a print service that writes each job to a PostScript file
// mathbook-print-N.ps in the folder named by the system property mathbook.printer.dir
// (default: the temp folder), using the JDK's PostScript stream print service.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class FilePrintService implements PrintService
{
    static final String NAME = "Mathbook file printer";
    static final String PS = "application/postscript";
    static int jobCount = 0;

    final StreamPrintServiceFactory factory =
        StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, PS)[0];
    final StreamPrintService ps = factory.getPrintService(new ByteArrayOutputStream());

    public static File nextFile()
    {
        File dir = new File(System.getProperty("mathbook.printer.dir", System.getProperty("java.io.tmpdir")));
        synchronized (FilePrintService.class)
        {
            File f;
            do { f = new File(dir, "mathbook-print-" + (++jobCount) + ".ps"); } while (f.exists());
            return f;
        }
    }

    public String getName() { return NAME; }

    public DocPrintJob createPrintJob()
    {
        return new DocPrintJob()
        {
            public PrintService getPrintService() { return FilePrintService.this; }
            // Gives null for the job's attribute set, where a javax.print job returns its
            // attributes.
            public PrintJobAttributeSet getAttributes() { return null; }
            // Job listeners are ignored here, so no print job events are ever sent, unlike the
            // javax.print contract.
            public void addPrintJobListener(PrintJobListener l) {}
            public void removePrintJobListener(PrintJobListener l) {}
            public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet a) {}
            public void removePrintJobAttributeListener(PrintJobAttributeListener l) {}

            public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException
            {
                File file = nextFile();
                try
                {
                    OutputStream out = new FileOutputStream(file);
                    try { factory.getPrintService(out).createPrintJob().print(doc, attributes); }
                    finally { out.close(); }
                }
                catch (IOException e) { throw new PrintException(e); }
                // Writes the job to a new PostScript file and prints its path instead of sending
                // the job to a printer.
                System.out.println(NAME + ": " + file);
            }
        };
    }

    /**
     * Service attribute listeners are dropped, so no attribute change events are sent.
     */
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) {}
    public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) {}

    public PrintServiceAttributeSet getAttributes()
    {
        PrintServiceAttributeSet set = new HashPrintServiceAttributeSet(ps.getAttributes());
        set.add(new PrinterName(NAME, null));
        return set;
    }

    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
    {
        if (category == PrinterName.class) return category.cast(new PrinterName(NAME, null));
        return ps.getAttribute(category);
    }

    public DocFlavor[] getSupportedDocFlavors() { return ps.getSupportedDocFlavors(); }
    public boolean isDocFlavorSupported(DocFlavor flavor) { return ps.isDocFlavorSupported(flavor); }
    public Class<?>[] getSupportedAttributeCategories() { return ps.getSupportedAttributeCategories(); }
    public boolean isAttributeCategorySupported(Class<? extends Attribute> c) { return ps.isAttributeCategorySupported(c); }
    public Object getDefaultAttributeValue(Class<? extends Attribute> c) { return ps.getDefaultAttributeValue(c); }
    public Object getSupportedAttributeValues(Class<? extends Attribute> c, DocFlavor f, AttributeSet a)
        { return ps.getSupportedAttributeValues(c, f, a); }
    public boolean isAttributeValueSupported(Attribute v, DocFlavor f, AttributeSet a)
        { return ps.isAttributeValueSupported(v, f, a); }
    public AttributeSet getUnsupportedAttributes(DocFlavor f, AttributeSet a) { return ps.getUnsupportedAttributes(f, a); }
    public ServiceUIFactory getServiceUIFactory() { return null; }
    public boolean equals(Object o) { return o instanceof FilePrintService; }
    public int hashCode() { return NAME.hashCode(); }
    public String toString() { return NAME; }
}
