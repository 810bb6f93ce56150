// Stand-in for the user server, a sign-in service, which is not part of this library. It answers
// userInfo from what it is sent: the user whose open_id came with an access token.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public class UserServer extends FormServer {

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        if (!"/userInfo".equals(path)) {
            send(exchange, 404, "");
            return;
        }
        String openId = form.getOrDefault("open_id", "");
        try {
            JSONObject answer;
            if (openId.isEmpty() || form.getOrDefault("access_token", "").isEmpty() || !form.containsKey("timestamp")) {
                answer = new JSONObject().put("ret_code", "10001").put("ret_msg", "not signed in");
            } else {
                answer = new JSONObject().put("ret_code", "0").put("data", new JSONObject().put("open_id", openId));
            }
            send(exchange, 200, answer.toString());
        } catch (JSONException e) {
            send(exchange, 500, e.toString());
        }
    }
}
