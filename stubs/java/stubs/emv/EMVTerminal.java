package stubs.emv;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;

/**
 * Stand-in for the EMV card terminal and its client program (MercuryDSIClient.exe,
 * MercuryDSIClientUS.exe), which ObraFen.EMVSocketConnector starts from the working directory
 * with one argument, the command XML. It answers on localhost:Port of the command inside
 * DSIClientReply tags.
 *
 * Rule: a ProcessCard whose Amount has 13 cents (10.13, -4.13) is declined; every other amount is
 * approved on the test card VISA 4111111111111111. Keychange and Ping succeed.
 *
 * Started by the launcher emv-terminal.sh, linked into the working directory under the client's
 * names.
 */
public class EMVTerminal {

    public static void main(String[] args) throws Exception {
        String command = args.length > 0 ? args[args.length - 1] : "";
        int port = Integer.parseInt(element("Port", command).trim());
        String reply = answer(command);
        try (Socket socket = new Socket("localhost", port)) {
            OutputStream out = socket.getOutputStream();
            out.write(("<DSIClientReply>" + reply + "</DSIClientReply>").getBytes("UTF-8"));
            out.flush();
        }
    }

    static String answer(String command) {
        String action = element("Action", command);
        if (!action.equalsIgnoreCase("ProcessCard")) {
            return "<Result>SUCCEEDED</Result><TextResponse>" + action + " done</TextResponse>";
        }
        BigDecimal amount = new BigDecimal(element("Amount", command).trim());
        int cents = amount.abs().movePointRight(2).intValue() % 100;
        String transaction = element("Transaction", command);
        String record = "R" + transaction + "-" + System.currentTimeMillis();
        StringBuilder reply = new StringBuilder();
        StringBuilder print = new StringBuilder();
        String[] lines;
        if (cents == 13) {
            reply.append("<CmdStatus>Declined</CmdStatus><TextResponse>DECLINED</TextResponse>");
            lines = new String[]{"CARD SALE", "VISA ************1111", "AMOUNT " + amount.toPlainString(), "DECLINED"};
        } else {
            String authCode = String.format("%06d", Math.abs((transaction + amount + record).hashCode()) % 1000000);
            reply.append("<CmdStatus>Approved</CmdStatus><TextResponse>APPROVED</TextResponse>");
            reply.append("<CardType>VISA</CardType><AcctNo>4111111111111111</AcctNo>");
            reply.append("<AuthCode>" + authCode + "</AuthCode><RefNo>" + transaction + "</RefNo>");
            reply.append("<RecordNo>" + record + "</RecordNo><AcqRefData>" + record + "</AcqRefData><ProcessData>" + record + "</ProcessData>");
            reply.append("<Authorize>" + amount.toPlainString() + "</Authorize><Gratuity>0.00</Gratuity>");
            lines = new String[]{"CARD SALE", "VISA ************1111", "AMOUNT " + amount.toPlainString(), "AUTH " + authCode, "APPROVED"};
        }
        for (int i = 0; i < lines.length; i++) {
            // The screen drops the first character of each line.
            print.append("<Line" + (i + 1) + "> " + lines[i] + "</Line" + (i + 1) + ">");
        }
        reply.append("<PrintData>" + print + "</PrintData>");
        return reply.toString();
    }

    static String element(String name, String xml) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        if (start < 0 || end < start) {
            return "";
        }
        return xml.substring(start + name.length() + 2, end);
    }
}
