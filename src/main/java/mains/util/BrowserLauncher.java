package mains.util;

import java.io.IOException;

// Opens a web page in the user's browser: the command in the BROWSER environment
// variable (the first of a ':' separated list; "%s" stands for the URL), else xdg-open
public class BrowserLauncher
{
    public static void openURL(String url) throws IOException
    {
        String command = System.getenv("BROWSER");
        if (command == null || command.trim().length() == 0) command = "xdg-open";
        command = command.split(":")[0].trim();
        String[] cmd;
        if (command.indexOf("%s") >= 0)
            cmd = command.replace("%s", url).split("\\s+");
        else
            cmd = new String[] { command, url };
        Runtime.getRuntime().exec(cmd);
    }
}
