package stubs.ad;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * Stand-in for the ad server (WebServices.Ad2POSWebService) that StarOrderPrinterAd asks for an ad
 * image. Publishes the service on http://localhost:PORT/Ad2POSWebServer (PORT from the first
 * argument, default 9876) and serves the ad image it links to at http://localhost:PORT+1/ad.png.
 * Start: java -cp CLASSPATH stubs.ad.AdServer [PORT]; point the client at it with
 * -Dad2pos.wsdl=http://localhost:PORT/Ad2POSWebServer?wsdl.
 */
@WebService(endpointInterface = "WebServices.Ad2POSWebService", serviceName = "Ad2POSWebServiceImplService",
        portName = "Ad2POSWebServiceImplPort", targetNamespace = "http://WebServices/")
public class AdServer implements WebServices.Ad2POSWebService {

    String imageLink;
    int adCount = 0;

    AdServer(String imageLink) {
        this.imageLink = imageLink;
    }

    public synchronized String getNextAd(String stationId, String adType, String reference) {
        adCount++;
        return "<Ad><Id>" + adCount + "</Id><Type>" + adType + "</Type><Reference>" + reference + "</Reference>"
                + "<Description>" + imageLink + "?ad=" + adCount + "</Description></Ad>";
    }

    /** The ad image: a framed banner with the time it was asked for. */
    static byte[] adImage() throws Exception {
        BufferedImage image = new BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 80);
        g.setColor(Color.BLACK);
        g.drawRect(2, 2, 295, 75);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        g.drawString("Thank you! Visit again", 30, 35);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        g.drawString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 30, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9876;
        HttpServer images = HttpServer.create(new InetSocketAddress("localhost", port + 1), 0);
        images.createContext("/ad.png", exchange -> {
            try {
                byte[] png = adImage();
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            } catch (Exception ex) {
                exchange.sendResponseHeaders(500, -1);
            }
        });
        images.start();
        Endpoint.publish("http://localhost:" + port + "/Ad2POSWebServer",
                new AdServer("http://localhost:" + (port + 1) + "/ad.png"));
        System.out.println("Ad server on http://localhost:" + port + "/Ad2POSWebServer");
    }
}
