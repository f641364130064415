// Stand-in for the Mathbook web site's ad server. Mathbook fetches its advert line through
// the HTTP proxy given as its two arguments (host, port); this server, on 127.0.0.1, is that
// proxy and answers every request with one line of text. Usage: AdServer PORT [LINE]
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AdServer
{
    public static final String LINE = "Mathbook stand-in sponsor: learn linear algebra with us!";

    public static HttpServer start(int port, final String line) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler()
        {   public void handle(HttpExchange ex) throws IOException
            {   System.out.println("AdServer: " + ex.getRequestMethod() + " " + ex.getRequestURI());
                byte[] body = (line + "\n").getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        int port = Integer.parseInt(args[0]);
        start(port, args.length > 1 ? args[1] : LINE);
        System.out.println("AdServer: listening on 127.0.0.1:" + port);
    }
}
