/*
 * Stand-in for the online payment gateway that BuyProduct hands a payment to; the real gateway
 * and its money cannot be had here. It answers every attempt unpaid (status "failure"), with its
 * own id for the attempt, the amount, and SHA-256 hashes of the request and of the answer. Only a
 * test's own call to answerPaid(true) makes it answer paid.
 */
package gateway;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class PaymentGateway {
    private static boolean answerPaid;
    private static int attempts;

    public static final class Answer {
        public final String status;
        public final String id;
        public final String amount;
        public final String requestHash;
        public final String responseHash;

        Answer(String status, String id, String amount, String requestHash, String responseHash) {
            this.status = status;
            this.id = id;
            this.amount = amount;
            this.requestHash = requestHash;
            this.responseHash = responseHash;
        }

        public boolean isPaid() {
            return "success".equals(status);
        }
    }

    private PaymentGateway() {
    }

    public static synchronized void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static synchronized Answer pay(String tranId, String amount) {
        String id = "PG" + System.currentTimeMillis() + "-" + (++attempts);
        String status = answerPaid ? "success" : "failure";
        String request = tranId + "|" + amount;
        String response = id + "|" + tranId + "|" + amount + "|" + status;
        return new Answer(status, id, amount, sha256(request), sha256(response));
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
