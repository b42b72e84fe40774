/*
 * The example: plays the game's part against the start Activity, the real plug-ins, the stand-ins
 * and the login and order server, and prints every result the game receives, one a line. It is
 * not part of the test run; the README names its command.
 */
package com.peltetra.framework;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        final Game game = new Game();
        Wrapper.setPluginListener(new PluginListener() {
            @Override
            public void onResult(Object plugin, String codeOrKey, String msg) {
                System.out.println((plugin == null ? "custom function" : plugin.getClass().getSimpleName()) + " " + codeOrKey + " " + msg);
                game.onResult(plugin, codeOrKey, msg);
            }
        });
        game.launch("0");
        game.activity.userPlugin.login();
        game.await("2");
        game.activity.iapPlugin.reqProducts("[\"coins_10\",\"" + Game.MAPPED_PRODUCT + "\"]");
        game.await("160reqProducts");

        Hashtable<String, String> product = new Hashtable<>();
        product.put("Product_Id", Game.MAPPED_PRODUCT);
        product.put("Product_Name", "100 gems");
        product.put("Product_Price", "4.99");
        product.put("Product_Count", "2");
        product.put("Role_Id", "1001");
        product.put("Role_Name", "Hero");
        product.put("Server_Id", "s1");
        game.activity.iapPlugin.payForProduct(product);
        game.await("1");
        System.out.println("order " + game.activity.iapPlugin.getOrderId() + " on the server: "
                + Game.server.orders.get(game.activity.iapPlugin.getOrderId()));

        game.chooseInUserCenter(0);
        game.await("15");

        game.activity.userPlugin.showAdMob(new JSONObject().put("eventValue", "daily_chest"));
        game.await("160showAdMob");
    }
}
