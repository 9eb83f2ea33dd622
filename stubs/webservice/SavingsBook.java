// Stand-in for the company's SOAP web service (WebService.asmx): the savings data
// (loaded from savings-data.json) and the operations the app calls on it.
package webservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/** Savings data in memory and the SOAP operations; callers synchronize on the instance. */
class SavingsBook {

    static final class Branch { String name, code, cashCounter, nodeId; }
    static final class Scheme { String name; double amount; int installments; double bonus; }
    static final class Member {
        String cell, password, name, code, doorNo, add1, add2, add3, area, city, pincode, email, branch;
    }
    static final class Account { String savNo, cell, scheme, branch; LocalDate start; }
    static final class Receipt { String savNo, receiptNo, collector; LocalDate date; double amount; int installment; }
    static final class Rate { LocalDate date; double gold, silver; }
    static final class Payment {
        String tranId, billNo, cell, savNos, status = "PENDING";
        double total;
        String gatewayId, gatewayAmount, gatewayStatus, hash1, hash2;
    }
    static final class Request { String kind, cell, savNo, amount; }

    private static final DateTimeFormatter SHOW_DATE = DateTimeFormatter.ofPattern("dd/MMM/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter READ_DATE = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("d/MMM/uuuu").toFormatter(Locale.ENGLISH);

    private final String companyCode;
    private final String companyName;
    private final List<Branch> branches = new ArrayList<>();
    private final List<Scheme> schemes = new ArrayList<>();
    private final List<Member> members = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Receipt> receipts = new ArrayList<>();
    private final List<Rate> rates = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> otps = new LinkedHashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final Random random = new Random();
    private int nextTran = 100001;
    private int nextBill = 9001;

    SavingsBook(JSONObject data) {
        JSONObject company = data.optJSONObject("company");
        companyCode = company.optString("code");
        companyName = company.optString("name");
        for (JSONObject o : objects(data, "branches")) {
            Branch b = new Branch();
            b.name = o.optString("name");
            b.code = o.optString("code");
            b.cashCounter = o.optString("cashCounter");
            b.nodeId = o.optString("nodeId");
            branches.add(b);
        }
        for (JSONObject o : objects(data, "schemes")) {
            Scheme s = new Scheme();
            s.name = o.optString("name");
            s.amount = o.optDouble("amount");
            s.installments = o.optInt("installments");
            s.bonus = o.optDouble("bonus");
            schemes.add(s);
        }
        for (JSONObject o : objects(data, "members")) {
            Member m = new Member();
            m.cell = o.optString("cell");
            m.password = o.optString("password");
            m.name = o.optString("name");
            m.code = o.optString("code");
            m.doorNo = o.optString("doorNo");
            m.add1 = o.optString("add1");
            m.add2 = o.optString("add2");
            m.add3 = o.optString("add3");
            m.area = o.optString("area");
            m.city = o.optString("city");
            m.pincode = o.optString("pincode");
            m.email = o.optString("email");
            m.branch = o.optString("branch");
            members.add(m);
        }
        for (JSONObject o : objects(data, "accounts")) {
            Account a = new Account();
            a.savNo = o.optString("savNo");
            a.cell = o.optString("cell");
            a.scheme = o.optString("scheme");
            a.branch = o.optString("branch");
            a.start = LocalDate.parse(o.optString("start"));
            accounts.add(a);
        }
        for (JSONObject o : objects(data, "receipts")) {
            Receipt r = new Receipt();
            r.savNo = o.optString("savNo");
            r.receiptNo = o.optString("receiptNo");
            r.date = LocalDate.parse(o.optString("date"));
            r.amount = o.optDouble("amount");
            r.installment = o.optInt("installment");
            r.collector = o.optString("collector");
            receipts.add(r);
        }
        for (JSONObject o : objects(data, "rates")) {
            Rate r = new Rate();
            r.date = LocalDate.parse(o.optString("date"));
            r.gold = o.optDouble("gold");
            r.silver = o.optDouble("silver");
            rates.add(r);
        }
        rates.sort(Comparator.comparing(r -> r.date));
    }

    private static List<JSONObject> objects(JSONObject data, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    String paymentStatus(String tranId) {
        Payment p = payment(tranId);
        return p == null ? null : p.status;
    }

    /** Runs one operation; returns null for an unknown operation. */
    List<JSONObject> call(String op, Map<String, String> in) {
        switch (op) {
            case "SAVRATE": return savRate();
            case "SAVUserCode": return savUserCode(in);
            case "SAVFORGETPASSWORD": return savForgetPassword(in);
            case "SAVREGISTEROTP": return savRegisterOtp(in);
            case "SAVREGISTER": return savRegister(in);
            case "SAVPAYTRANDETAIL": return savPayTranDetail(in);
            case "ONLRECEIPT": return onlReceipt(in);
            case "ONLRECEIPTFAILED": return onlReceiptFailed(in);
            case "ONLSMS": return onlSms(in, "cash collection");
            case "ONLSMS1": return onlSms(in, "call back");
            case "SAVINGSTRANDETAILREP": return savingsTranDetailRep(in);
            case "SAVTRANPRINTDUP": return savTranPrintDup(in);
            default: return null;
        }
    }

    // ---- operations ----

    private List<JSONObject> savRate() {
        Rate r = rates.get(rates.size() - 1);
        return List.of(row("RecptNo", "1", "GRate", money(r.gold), "SRate", money(r.silver), "Mesg", ""));
    }

    private List<JSONObject> savUserCode(Map<String, String> in) {
        Member m = member(in.get("StrFilter"));
        String comp = in.get("StrCompCode");
        if (m == null || !comp.startsWith(companyCode) || !comp.substring(companyCode.length()).equals(m.password)) {
            return List.of(row("Oper_Code", "0", "BranchName", "Invalid Cell No or Password"));
        }
        Branch b = branchByCode(m.branch);
        return List.of(row("BranchName", b.name, "Oper_Code", m.code, "BranchCode", b.code,
                "CashCounterCode", b.cashCounter, "Node_ID", b.nodeId,
                "AgentName", m.name + "`" + m.code, "UserCell", m.email));
    }

    private List<JSONObject> savForgetPassword(Map<String, String> in) {
        Member m = member(in.get("StrFilter"));
        if (m == null) {
            return refusal("Cell No is not registered");
        }
        send(m.cell, "Your " + companyName + " savings password is " + m.password);
        return List.of(row("RecptNo", "1", "Mesg", "Password sent to your mobile"));
    }

    private List<JSONObject> savRegisterOtp(Map<String, String> in) {
        String problem = registrationProblem(in);
        if (problem != null) {
            return refusal(problem);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(in.get("Cell"), code);
        send(in.get("Cell"), "Your " + companyName + " registration OTP is " + code);
        return List.of(row("RecptNo", "1", "Mesg", "OTP sent"));
    }

    private List<JSONObject> savRegister(Map<String, String> in) {
        String problem = registrationProblem(in);
        if (problem != null) {
            return refusal(problem);
        }
        String cell = in.get("Cell");
        String code = otps.get(cell);
        if (code == null || !code.equals(in.get("ChqDate").trim())) {
            return refusal("Invalid OTP");
        }
        otps.remove(cell);
        String[] parts = in.get("SavNo").split("!", -1);
        Branch b = branchByName(parts[0]);
        Scheme s = schemeByName(parts[1]);
        Member m = member(cell);
        if (m == null) {
            m = new Member();
            m.cell = cell;
            m.password = randomPassword();
            m.name = in.get("Amount").trim();
            m.code = String.valueOf(members.stream().mapToInt(x -> Integer.parseInt(x.code)).max().orElse(100) + 1);
            m.doorNo = m.add1 = m.add2 = m.add3 = m.area = m.city = m.pincode = "";
            m.email = in.get("ChqNo").trim();
            m.branch = b.code;
            members.add(m);
            send(cell, "Welcome to " + companyName + ". Your password is " + m.password);
        }
        Account a = new Account();
        a.savNo = String.valueOf(accounts.stream().mapToInt(x -> Integer.parseInt(x.savNo)).max().orElse(1000) + 1);
        a.cell = cell;
        a.scheme = s.name;
        a.branch = b.code;
        a.start = LocalDate.now();
        accounts.add(a);
        return List.of(row("RecptNo", a.savNo, "Mesg", "Registered. Your savings no is " + a.savNo));
    }

    private List<JSONObject> savPayTranDetail(Map<String, String> in) {
        Member m = member(in.get("StrFilter"));
        List<JSONObject> rows = new ArrayList<>();
        if (m == null) {
            return rows;
        }
        for (Account a : accounts) {
            Scheme s = schemeByName(a.scheme);
            List<Receipt> paid = receiptsOf(a.savNo);
            if (!a.cell.equals(m.cell) || paid.size() >= s.installments) {
                continue;
            }
            LocalDate last = paid.isEmpty() ? a.start : paid.get(paid.size() - 1).date;
            rows.add(row("PName", m.name, "RAmount", money(s.amount), "RefNo", String.valueOf(paid.size() + 1),
                    "SchemeName", s.name, "RecIssNo", a.savNo, "RecDate", SHOW_DATE.format(last)));
        }
        return rows;
    }

    private List<JSONObject> onlReceipt(Map<String, String> in) {
        Member m = member(in.get("Cell"));
        String list = in.get("SavNo").trim();
        if (list.isEmpty()) {
            return paymentRefusal("Select a savings");
        }
        if (m == null) {
            return paymentRefusal("Cell No is not registered");
        }
        List<String> savNos = new ArrayList<>();
        double total = 0;
        for (String item : list.split(",")) {
            String[] parts = item.split("`", -1);
            Account a = account(parts[0].trim());
            if (a == null || !a.cell.equals(m.cell)) {
                return paymentRefusal("Savings No " + parts[0].trim() + " is not yours");
            }
            double amount;
            try {
                amount = Double.parseDouble(parts.length > 1 ? parts[1].trim() : "");
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (!(amount > 0)) {
                return paymentRefusal("Invalid amount for Savings No " + a.savNo);
            }
            savNos.add(a.savNo);
            total += amount;
        }
        Payment p = new Payment();
        p.tranId = "TR" + nextTran++;
        p.billNo = String.valueOf(nextBill++);
        p.cell = m.cell;
        p.savNos = String.join(",", savNos);
        p.total = total;
        payments.add(p);
        return List.of(row("Add1", p.tranId, "RecptNo", p.billNo, "SchemeName", p.savNos,
                "Mesg", "", "Amount", money(total)));
    }

    private List<JSONObject> onlReceiptFailed(Map<String, String> in) {
        Payment p = payment(in.get("SavNo").trim());
        if (p == null) {
            return refusal("Unknown transaction");
        }
        p.status = "FAILED";
        p.gatewayId = in.get("Name");
        p.gatewayAmount = in.get("Node_Id");
        p.gatewayStatus = in.get("CashCountercode");
        p.hash1 = in.get("ChqDate");
        p.hash2 = in.get("ChqNo");
        return List.of(row("RecptNo", "1", "Mesg", "Payment failure recorded"));
    }

    private List<JSONObject> onlSms(Map<String, String> in, String kind) {
        Member m = member(in.get("Cell"));
        if (m == null) {
            return refusal("Cell No is not registered");
        }
        Request r = new Request();
        r.kind = kind;
        r.cell = m.cell;
        r.savNo = in.get("SavNo");
        r.amount = in.get("Amount");
        requests.add(r);
        return List.of(row("RecptNo", "1", "Mesg", ""));
    }

    private List<JSONObject> savingsTranDetailRep(Map<String, String> in) {
        List<JSONObject> rows = new ArrayList<>();
        Account a = account(in.get("StrFilter").trim());
        if (a == null) {
            return rows;
        }
        String[] parts = in.get("StrCompCode").split("!", -1);
        LocalDate from = parts.length > 1 ? readDate(parts[1], LocalDate.MIN) : LocalDate.MIN;
        LocalDate to = parts.length > 2 ? readDate(parts[2], LocalDate.MAX) : LocalDate.MAX;
        Member m = member(a.cell);
        Scheme s = schemeByName(a.scheme);
        Branch b = branchByCode(a.branch);
        List<Receipt> paid = receiptsOf(a.savNo);
        double totAmount = 0;
        double totWeight = 0;
        for (Receipt r : paid) {
            totAmount += r.amount;
            totWeight += weight(r.amount, r.date);
        }
        double bonusWt = round3(s.bonus / latestRate().gold);
        for (Receipt r : paid) {
            if (r.date.isBefore(from) || r.date.isAfter(to)) {
                continue;
            }
            rows.add(row("Name", m.name, "CusCode", m.code, "DoorNo", m.doorNo,
                    "Add1", m.add1, "Add2", m.add2, "Add3", m.add3, "Area", m.area, "City", m.city,
                    "Pincode", m.pincode, "Cell", m.cell, "SchemeName", s.name, "Amount", money(s.amount),
                    "Installment", String.valueOf(paid.size()), "TotAmount", money(totAmount),
                    "TotWeight", grams(totWeight), "CloAmount", money(totAmount), "CloBonusAmt", money(s.bonus),
                    "CloTotalAmt", money(totAmount + s.bonus), "CloWeight", grams(totWeight),
                    "CloBonusWt", grams(bonusWt), "CloTotalWt", grams(totWeight + bonusWt),
                    "RecDate", SHOW_DATE.format(r.date), "RecIssNo", r.receiptNo, "RAmount", money(r.amount),
                    "Weight", grams(weight(r.amount, r.date)), "RefNo", String.valueOf(r.installment),
                    "No_Ins", String.valueOf(s.installments), "RBranch", b.code,
                    "RYearControl", String.valueOf(r.date.getYear()), "PName", r.collector));
        }
        return rows;
    }

    private List<JSONObject> savTranPrintDup(Map<String, String> in) {
        String[] parts = in.get("StrFilter").split("`", -1);
        Receipt found = null;
        if (parts.length >= 3) {
            for (Receipt r : receiptsOf(parts[0].trim())) {
                if (r.receiptNo.equals(parts[2].trim())) {
                    found = r;
                }
            }
        }
        if (found == null) {
            return refusal("Receipt not found");
        }
        Account a = account(found.savNo);
        Member m = member(a.cell);
        Scheme s = schemeByName(a.scheme);
        Branch b = branchByCode(a.branch);
        double preAmt = 0;
        double preWt = 0;
        for (Receipt r : receiptsOf(a.savNo)) {
            if (r.installment < found.installment) {
                preAmt += r.amount;
                preWt += weight(r.amount, r.date);
            }
        }
        double curWt = weight(found.amount, found.date);
        return List.of(row("CompanyName", companyName, "BranchName", b.name,
                "RecDate", SHOW_DATE.format(found.date), "RecptNo", found.receiptNo, "SavNo", a.savNo,
                "CusName", m.name, "Add1", m.add1, "Add2", m.add2, "Add3", m.add3, "Area", m.area,
                "City", m.city, "CellNo", m.cell, "SchemeName", s.name, "Rate", money(rateOn(found.date).gold),
                "Amount", money(found.amount), "AmtWords", inWords(found.amount),
                "NoIns", String.valueOf(found.installment), "PreAmt", money(preAmt), "CurAmt", money(found.amount),
                "TotAmt", money(preAmt + found.amount), "AgentName", found.collector,
                "PreWt", grams(preWt), "CurWt", grams(curWt), "TotWt", grams(preWt + curWt),
                "MetalCode", "G", "Mesg", ""));
    }

    // ---- helpers ----

    private String registrationProblem(Map<String, String> in) {
        String[] parts = in.get("SavNo").split("!", -1);
        if (branchByName(parts[0]) == null) {
            return "Select a valid branch";
        }
        if (parts.length < 2 || schemeByName(parts[1]) == null) {
            return "Select a valid scheme";
        }
        if (in.get("Amount").trim().isEmpty()) {
            return "Enter your name";
        }
        if (!in.get("Cell").matches("\\d{10}")) {
            return "Enter a valid 10 digit Cell No";
        }
        if (!in.get("ChqNo").contains("@")) {
            return "Enter a valid email";
        }
        return null;
    }

    private void send(String cell, String text) {
        outbox.add(cell + ": " + text);
        System.out.println("OUTBOX " + cell + ": " + text);
    }

    private String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private Member member(String cell) {
        return members.stream().filter(m -> m.cell.equals(cell.trim())).findFirst().orElse(null);
    }

    private Account account(String savNo) {
        return accounts.stream().filter(a -> a.savNo.equals(savNo)).findFirst().orElse(null);
    }

    private Payment payment(String tranId) {
        return payments.stream().filter(p -> p.tranId.equals(tranId)).findFirst().orElse(null);
    }

    private Branch branchByCode(String code) {
        return branches.stream().filter(b -> b.code.equals(code)).findFirst().orElse(null);
    }

    private Branch branchByName(String name) {
        return branches.stream().filter(b -> b.name.equalsIgnoreCase(name.trim())).findFirst().orElse(null);
    }

    private Scheme schemeByName(String name) {
        return schemes.stream().filter(s -> s.name.equalsIgnoreCase(name.trim())).findFirst().orElse(null);
    }

    /** Receipts of one account, ordered by date then receipt no. */
    private List<Receipt> receiptsOf(String savNo) {
        List<Receipt> list = new ArrayList<>();
        for (Receipt r : receipts) {
            if (r.savNo.equals(savNo)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((Receipt r) -> r.date).thenComparing(r -> r.receiptNo));
        return list;
    }

    private Rate latestRate() {
        return rates.get(rates.size() - 1);
    }

    /** The rate on or before a date (the earliest rate if the date is before all of them). */
    private Rate rateOn(LocalDate date) {
        Rate found = rates.get(0);
        for (Rate r : rates) {
            if (!r.date.isAfter(date)) {
                found = r;
            }
        }
        return found;
    }

    private double weight(double amount, LocalDate date) {
        return round3(amount / rateOn(date).gold);
    }

    private static double round3(double value) {
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    private static LocalDate readDate(String text, LocalDate otherwise) {
        try {
            return LocalDate.parse(text.trim(), READ_DATE);
        } catch (DateTimeParseException e) {
            return otherwise;
        }
    }

    /** Money as a plain number: "1000" when whole, else two decimals ("1000.50"). */
    static String money(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String grams(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private static List<JSONObject> refusal(String message) {
        return List.of(row("RecptNo", "0", "Mesg", message));
    }

    private static List<JSONObject> paymentRefusal(String message) {
        return List.of(row("RecptNo", "0", "Mesg", message, "Amount", "0"));
    }

    private static JSONObject row(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map);
    }

    private static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight",
        "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen",
        "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy",
        "Eighty", "Ninety"};

    /** Amount in words, Indian style: "One Lakh Two Thousand Rupees and Fifty Paise Only". */
    static String inWords(double amount) {
        long paise = Math.round(amount * 100);
        long rupees = paise / 100;
        String words = (rupees == 0 ? "Zero" : words(rupees)) + " Rupees";
        if (paise % 100 != 0) {
            words += " and " + words(paise % 100) + " Paise";
        }
        return words + " Only";
    }

    private static String words(long n) {
        StringBuilder sb = new StringBuilder();
        if (n >= 10_000_000) {
            sb.append(words(n / 10_000_000)).append(" Crore ");
            n %= 10_000_000;
        }
        if (n >= 100_000) {
            sb.append(words(n / 100_000)).append(" Lakh ");
            n %= 100_000;
        }
        if (n >= 1000) {
            sb.append(words(n / 1000)).append(" Thousand ");
            n %= 1000;
        }
        if (n >= 100) {
            sb.append(ONES[(int) (n / 100)]).append(" Hundred ");
            n %= 100;
        }
        if (n >= 20) {
            sb.append(TENS[(int) (n / 10)]).append(' ').append(ONES[(int) (n % 10)]);
        } else {
            sb.append(ONES[(int) n]);
        }
        return sb.toString().trim().replaceAll(" +", " ");
    }
}
