package com.cyvarel.loginpaysdk.request;

import com.cyvarel.loginpaysdk.net.RequestListener;

/**
 * One request to a server: execute runs it on a worker thread and hands the answer, or the
 * failure, to the listener that createListener makes.
 */
public abstract class BaseRequest {

    private final String baseUrl;

    public BaseRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    protected abstract String fetchUserInfo(String baseUrl);

    public abstract RequestListener createListener();

    public void execute() {
        final RequestListener listener = createListener();
        new Thread("request") {
            @Override
            public void run() {
                String response;
                try {
                    response = fetchUserInfo(baseUrl);
                } catch (RuntimeException e) {
                    listener.onException(e);
                    return;
                }
                listener.onComplete(response);
            }
        }.start();
    }
}
