package stubs.server;

import static stubs.server.SchoolData.i;
import static stubs.server.SchoolData.s;
import static stubs.server.SchoolServer.code;
import static stubs.server.SchoolServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the school server stand-in: sorting bills (票据整理) for users whose login says isBill "1"
 * (data/bills.json: companies, the users each is given to, their bills and each bill's starting category;
 * the images are under data/files/bills). Each user sorts their own copy: what BILL_RECLASSIFY sets is kept
 * in memory per user.
 * <ul>
 * <li>courseapi BILL_COMPANY_LIST: the user's companies, {code, companyList:[{companyID, companyName, year,
 * month, billNum}]} (billNum: bills not sorted yet); code 0 for a user without isBill</li>
 * <li>courseapi BILL_DETAIL (companyID, year, month): that company's bills of that month by category,
 * {code, noPlanList, saleList, buyList, costList, accountList, payList, tranList, monthList, primeList,
 * salaryList}, each [{billID, billURL, billMark}]; code 0 when the user has no such company and month</li>
 * <li>courseapi BILL_RECLASSIFY (billID, categoryID): moves one of the user's bills to a category
 * (1-7, 9, 10); code 0 for another user's bill or an unknown category</li>
 * </ul>
 */
final class BillApi {

    /** The answer's list names by category id. */
    private static final Map<Integer, String> LISTS = new LinkedHashMap<Integer, String>();

    static {
        LISTS.put(0, "noPlanList");
        LISTS.put(1, "saleList");
        LISTS.put(2, "buyList");
        LISTS.put(3, "costList");
        LISTS.put(4, "accountList");
        LISTS.put(5, "payList");
        LISTS.put(6, "tranList");
        LISTS.put(7, "monthList");
        LISTS.put(9, "primeList");
        LISTS.put(10, "salaryList");
    }

    private final SchoolServer server;
    private final SchoolData data;
    private final JsonArray companies;
    /** uid -> billID -> category the user moved it to */
    private final Map<String, Map<String, Integer>> moved = new HashMap<String, Map<String, Integer>>();

    BillApi(SchoolServer server) throws Exception {
        this.server = server;
        this.data = server.data;
        this.companies = data.read("bills.json").getAsJsonObject().getAsJsonArray("companies");
    }

    void register() {
        server.route("courseapi", "BILL_COMPANY_LIST", this::companyList);
        server.route("courseapi", "BILL_DETAIL", this::detail);
        server.route("courseapi", "BILL_RECLASSIFY", this::reclassify);
    }

    private static boolean mine(JsonObject company, JsonObject u) {
        for (JsonElement e : company.getAsJsonArray("uids")) {
            if (e.getAsString().equals(s(u, "uid"))) {
                return true;
            }
        }
        return false;
    }

    private synchronized int category(JsonObject u, JsonObject bill) {
        Map<String, Integer> mine = moved.get(s(u, "uid"));
        Integer c = mine == null ? null : mine.get(s(bill, "billID"));
        return c != null ? c : i(bill, "category");
    }

    SchoolServer.Out companyList(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        if (!"1".equals(s(u, "isBill"))) {
            return code("0", "没有票据整理权限");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : companies) {
            JsonObject c = e.getAsJsonObject();
            if (!mine(c, u)) {
                continue;
            }
            int unsorted = 0;
            for (JsonElement b : c.getAsJsonArray("bills")) {
                if (category(u, b.getAsJsonObject()) == 0) {
                    unsorted++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("companyID", s(c, "companyID"));
            o.addProperty("companyName", s(c, "companyName"));
            o.addProperty("year", s(c, "year"));
            o.addProperty("month", s(c, "month"));
            o.addProperty("billNum", unsorted);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "1");
        out.add("companyList", list);
        return json(out);
    }

    SchoolServer.Out detail(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        JsonObject company = null;
        for (JsonElement e : companies) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "companyID").equals(r.p("companyID")) && s(c, "year").equals(r.p("year"))
                    && s(c, "month").equals(r.p("month")) && mine(c, u) && "1".equals(s(u, "isBill"))) {
                company = c;
            }
        }
        if (company == null) {
            return code("0", "没有该公司当月的票据");
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "1");
        for (String name : LISTS.values()) {
            out.add(name, new JsonArray());
        }
        for (JsonElement e : company.getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("billID", s(b, "billID"));
            o.addProperty("billURL", s(b, "billURL"));
            o.addProperty("billMark", s(b, "billMark"));
            out.getAsJsonArray(LISTS.get(category(u, b))).add(o);
        }
        return json(out);
    }

    SchoolServer.Out reclassify(SchoolServer.Req r) {
        JsonObject u = data.user(r);
        if (u == null) {
            return code("-1", "请重新登录");
        }
        int category;
        try {
            category = Integer.parseInt(r.p("categoryID"));
        } catch (NumberFormatException e) {
            category = -1;
        }
        if (category <= 0 || !LISTS.containsKey(category)) {
            return code("0", "没有这个类别");
        }
        for (JsonElement e : companies) {
            JsonObject c = e.getAsJsonObject();
            if (!mine(c, u) || !"1".equals(s(u, "isBill"))) {
                continue;
            }
            for (JsonElement b : c.getAsJsonArray("bills")) {
                if (s(b.getAsJsonObject(), "billID").equals(r.p("billID"))) {
                    synchronized (this) {
                        Map<String, Integer> mine = moved.get(s(u, "uid"));
                        if (mine == null) {
                            mine = new HashMap<String, Integer>();
                            moved.put(s(u, "uid"), mine);
                        }
                        mine.put(r.p("billID"), category);
                    }
                    return code("1", "整理成功");
                }
            }
        }
        return code("0", "没有这张票据");
    }
}
