/*
 * Drives the in-app purchase plug-in from a launched Game against the local login and order
 * server, then checks the order the server kept and the result the game receives. The outcome of a
 * purchase is switched by setting the stub SDK's static sPaid flag, which makes its purchase
 * answer code 1 or 0. The server's orders map, keyed by the plug-in's order id, shows which fields
 * were sent.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games37.riversdk.core.RiverSDKApi;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Builds a complete product table; a test removes one key from it, as Role_Name below, to
     * trigger the plug-in's null check.
     */
    private static Hashtable<String, String> product(String productId, String price, String count) {
        Hashtable<String, String> product = new Hashtable<>();
        product.put("Product_Id", productId);
        product.put("Product_Name", "Coins");
        product.put("Product_Price", price);
        product.put("Product_Count", count);
        product.put("Role_Id", "r1");
        product.put("Role_Name", "Hero");
        product.put("Server_Id", "s1");
        return product;
    }

    /**
     * Launches and logs in, taking the login result under code 2, so that each pay test starts
     * with a user id to send as r_pid.
     */
    private static Game loggedIn() throws Exception {
        Game game = new Game();
        game.launch("0");
        game.activity.userPlugin.login();
        game.await("2");
        return game;
    }

    @Test
    public void payOrdersTheTotalAndReportsWhatTheSdkAnswers() throws Exception {
        Game game = loggedIn();
        // Sets the stub's private sPaid flag so that its purchase answers code 1 and the plug-in
        // reports success.
        Game.setStatic(RiverSDKApi.class, "sPaid", true);
        game.activity.iapPlugin.payForProduct(product("coins_10", "6.5", "3"));
        assertEquals("pay success", game.await("0"));
        Map<String, String> order = Game.server.orders.get(game.activity.iapPlugin.getOrderId());
        // The order price is price times count, 6.5 × 3 = 19.5, written with two decimals.
        assertEquals("19.50", order.get("r_price"));
        assertEquals("3", order.get("r_product_count"));
        assertEquals(game.activity.userPlugin.getUserID(), order.get("r_pid"));

        Game.setStatic(RiverSDKApi.class, "sPaid", false);
        // Under the German locale, formatting with the default locale would give 19,50; the
        // assertion below requires a point, so the price must be formatted without the default
        // locale.
        Locale.setDefault(Locale.GERMANY);
        game.activity.iapPlugin.payForProduct(product("coins_10", "6.5", "3"));
        assertEquals("pay failed", game.await("1"));
        assertEquals("19.50", Game.server.orders.get(game.activity.iapPlugin.getOrderId()).get("r_price"));
    }

    @Test
    public void payChecksTheTableTheNetworkAndTheServer() throws Exception {
        Game game = loggedIn();
        int orders = Game.server.orders.size();
        Hashtable<String, String> noRoleName = product("coins_10", "1", "1");
        noRoleName.remove("Role_Name");
        game.activity.iapPlugin.payForProduct(noRoleName);
        // Expected under code 4, and the order count must not change, so the table is checked
        // before any order request is made.
        assertEquals("something is null", game.await("4"));
        assertEquals(orders, Game.server.orders.size());

        Game.network(false);
        game.activity.iapPlugin.payForProduct(product("coins_10", "1", "1"));
        assertEquals("Network not available!", game.await("3"));
        Game.network(true);

        // Points the order URL at the login endpoint, which answers status error when r_pid,
        // r_sign or r_login_time is empty; the test expects the plug-in to pass that on as status
        // error under code 1.
        Wrapper.getDeveloperInfo().put("sq37games.r_order_url", Wrapper.getDeveloperInfo().get("login_url"));
        game.activity.iapPlugin.payForProduct(product("coins_10", "1", "1"));
        assertEquals("status error", game.await("1"));
    }

    @Test
    public void payLogsInFirstAndBuysTheServersStoreProduct() throws Exception {
        Game game = new Game();
        game.launch("0");
        // No login was done first, so the pay itself must log in, as isLogined afterwards shows.
        game.activity.iapPlugin.payForProduct(product(Game.MAPPED_PRODUCT, "0.99", "1"));
        assertEquals("pay failed", game.await("1"));
        assertTrue(game.activity.userPlugin.isLogined());
        String orderId = game.activity.iapPlugin.getOrderId();
        // The server keeps the game's product id, but the SDK purchase is logged with the store id
        // from the server's platform_product_id, along with the same order id.
        assertEquals(Game.MAPPED_PRODUCT, Game.server.orders.get(orderId).get("r_product_id"));
        assertTrue(ShadowLog.getLogsForTag("RiverSDKApi").stream()
                .anyMatch(log -> log.msg.startsWith("purchase " + Game.STORE_PRODUCT + " order " + orderId)));
    }

    @Test
    public void reqProductsAnswersTheStoresDetailsOfEachId() throws Exception {
        Game game = new Game();
        game.launch("0");
        // The result under 160reqProducts is a JSON array in request order; the stub keeps the ids
        // in a LinkedHashMap, which preserves that order.
        game.activity.iapPlugin.reqProducts("[\"coins_10\",\"gems_100\"]");
        JSONArray details = new JSONArray(game.await("160reqProducts"));
        assertEquals(2, details.length());
        assertEquals("coins_10", details.getJSONObject(0).getString("productId"));
        assertEquals("gems_100", details.getJSONObject(1).getString("productId"));
    }
}
