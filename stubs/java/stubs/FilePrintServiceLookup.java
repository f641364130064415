// Stand-in printer for Mathbook: registers FilePrintService, a print service that writes each
// job to a PostScript file, as this machine's default printer (through
// META-INF/services/javax.print.PrintServiceLookup on the class path).
package stubs;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class FilePrintServiceLookup extends PrintServiceLookup
{
    static final PrintService SERVICE = new FilePrintService();

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
    {
        if (flavor != null && !SERVICE.isDocFlavorSupported(flavor)) return new PrintService[0];
        return new PrintService[] { SERVICE };
    }

    public PrintService[] getPrintServices()
    {
        return new PrintService[] { SERVICE };
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
    {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService()
    {
        return SERVICE;
    }
}
