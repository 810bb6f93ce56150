/*
 * Sends an app verification request to the IVerify service in the "com.pvr.verify" package and
 * reports result codes to a registered NativeVerfyInterface. When HomeKeyReceiver.unityObjectName
 * is set, codes also go to Unity's "verifyAPPCallback". Constructing an instance starts a handler
 * thread; bindVerifyService then connects. The verify methods send the request and post a
 * 10-second timeout message (-5), which the service's callback cancels. On disconnect, a rebind is
 * scheduled after 5 s, and on reconnect a pending request is resent from the stored app ID and
 * key. All of this state is static and shared across instances.
 */
package com.brilerel.vrlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cyvarel.loginpaysdk.utils.AppUtils;
import com.pvr.verify.ICallback;
import com.pvr.verify.IVerify;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivityPico;

public class VerifyTool {

    /**
     * Set when the service disconnects; onServiceConnected checks it to choose between resending a
     * pending request and reporting a plain successful bind.
     */
    public static boolean iserDied = false;
    /**
     * Parameters of the latest request, kept so a reconnect can resend it; the service callback
     * clears both.
     */
    public static String myappID ;
    public static String mypublicKey ;
    /**
     * Delays in milliseconds: 10 s before a verification counts as timed out, 5 s before rebinding
     * after a disconnect.
     */
    public static final int TIME_OUT_DELAY = 10 * 1000;
    public static final int TIME_BIND_DELAY = 5 * 1000;
    /**
     * Codes passed to listeners. -5 is the timeout code and the timeout message's what.
     * SERIVACE_DIED (-6) is also the what of the rebind message.
     */
    public final static int CALL_SUCCESS = 0;
    public final static int INVALID_PARAMS = -1;
    public final static int SERVICE_NOT_EXIST = -2;
    public final static int BIND_FAILD = -3;
    public final static int EXCEPTION = -4;
    public final static int SERIVACE_DIED = -6;
    /**
     * Set by the most recently constructed instance. While null, the verify methods use
     * UnityPlayerNativeActivityPico's service and handler instead of this class's own.
     */
    static VerifyHandler handler;
    private static IVerify verifyService;
    public static  NativeVerfyInterface verfyCallback ;

    /**
     * Runs on the thread started in the constructor. An inner class, so the -6 rebind uses the
     * enclosing instance's context and connection. -5 means the timeout expired with no service
     * callback, and it is reported as code -5.
     */
    private class VerifyHandler extends Handler {
        public VerifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -6:
                    bindVerifyService();
                    break;

                case -5:
                    if(verfyCallback != null){
                        verfyCallback.verifyCallback(-5);
                    }
                    if (HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("")) {
                        Log.d("VerifyTool", "callback verify result");
                        UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + -5);
                    }
                    break;
                
            }

         
        }
    }

    public static void registerCallback (NativeVerfyInterface callback){
        verfyCallback  = callback;
    }

    /**
     * Clears the listener whatever argument is passed.
     */
    public static void unRegisterCallback(NativeVerfyInterface callback){
        verfyCallback  = null;
    }

    private Context context = null;

    /**
     * Each construction starts a new thread and replaces the static handler with one bound to it.
     */
    public VerifyTool(Context context){
        this.context = context;
        HandlerThread mhandlerThread = new HandlerThread("handler_thread");
        mhandlerThread.start();
        handler = this.new VerifyHandler(mhandlerThread.getLooper());
    }

    /**
     * Rejects the call only when both appID and publicKey are null, returning false without
     * notifying anyone. Otherwise failures found here (package missing, no service, remote
     * exception) are reported at once. The verification outcome itself arrives later through
     * verifyCallbackStub.
     */
    public static boolean verifyAPP(final Context context, final String appID,final String publicKey) {
        int result = 0 ;

        if(appID == null && publicKey ==null){
            Log.d("VerifyTool","invalid params");
            result = INVALID_PARAMS;
            return false;
        }

        myappID = appID;
        mypublicKey =publicKey;

        if (!AppUtils.isPackageInstalled(context, "com.pvr.verify")){
            Log.d("VerifyTool","verify service not exist");
            result = SERVICE_NOT_EXIST;
        }else{
            IVerify tmpService;
            if(handler !=null){
                tmpService = verifyService;
            }else{
                tmpService = UnityPlayerNativeActivityPico.getVerifyService();
                Log.d("VerifyTool","verify service timeout");
            }

            if(tmpService != null){
                try{
                    // The request is asynchronous; the timeout is posted afterwards on the same
                    // handler that the callback clears, so the two stay paired.
                    tmpService.verifyAsync(appID, context.getPackageName(), publicKey, verifyCallbackStub);
                    if(handler !=null){
                        handler.sendEmptyMessageDelayed(-5, TIME_OUT_DELAY);
                    }else{
                        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessageDelayed(-5,TIME_OUT_DELAY);
                    }
                    Log.d("VerifyTool","result = "+result);
                    result = CALL_SUCCESS;
                }catch (Exception e){
                    e.printStackTrace();
                    result = EXCEPTION;
                }
            }else{
                Log.d("VerifyTool","verify service is null");
                result = BIND_FAILD;
            }

        }
        // Only immediate failures are reported here; on CALL_SUCCESS the listeners wait for the
        // service callback or the timeout.
        if(verfyCallback !=null){
            if(result != CALL_SUCCESS ){
                verfyCallback.verifyCallback(result);
            }
        }

        if (HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("") &&result != CALL_SUCCESS ) {
            Log.d("VerifyTool", "callback verify result");
            UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + result);
        }

        if(result == 1 ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Same steps as verifyAPP without the parameter check, returning the status code itself;
     * onServiceConnected uses it to resend after a reconnect.
     */
    public static int  verifyAPPExt(final Context context, final String appID ,final String publicKey){
        int result = 0 ;
        myappID = appID;
        mypublicKey =publicKey;

        if (!AppUtils.isPackageInstalled(context, "com.pvr.verify")){
            Log.d("VerifyTool","verify service not exist");
            result = SERVICE_NOT_EXIST;
        }else{
            IVerify tmpService;
            if(handler !=null){
                tmpService = verifyService;
            }else{
                tmpService = UnityPlayerNativeActivityPico.getVerifyService();
                Log.d("VerifyTool","verify service timeout");
            }

            if(tmpService != null){
                try{
                    tmpService.verifyAsync(appID, context.getPackageName(), publicKey, verifyCallbackStub);
                    if(handler !=null){
                        handler.sendEmptyMessageDelayed(-5, TIME_OUT_DELAY);
                    }else{
                        UnityPlayerNativeActivityPico.mhandler.sendEmptyMessageDelayed(-5,TIME_OUT_DELAY);
                    }
                    Log.d("VerifyTool","result = "+result);
                    result = CALL_SUCCESS;
                }catch (Exception e){
                    e.printStackTrace();
                    result = EXCEPTION;
                }
            }else{
                Log.d("VerifyTool","verify service is null");
                result = BIND_FAILD;
            }

        }
        if(verfyCallback !=null){
            if(result != CALL_SUCCESS ){
                verfyCallback.verifyCallback(result);
            }
        }

        if (HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("") &&result != CALL_SUCCESS ) {
            Log.d("VerifyTool", "callback verify result");
            UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + result);
        }

        return result ;
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The service reference is replaced on every connect, including reconnects after a
            // disconnect.
            verifyService = IVerify.Stub.asInterface(iBinder);
            Log.d("VerifyTool", "connect ok");
            // A pending request remains when the service died before calling back, so it is
            // resent. If resending fails, the code goes to the listeners and iserDied is cleared.
            // Without a pending request, the listener hears only that binding succeeded.
            if (iserDied && mypublicKey != null && myappID != null) {
                int result = verifyAPPExt(context, myappID, mypublicKey);
				if (result != CALL_SUCCESS) {
                    if(verfyCallback !=null){
                        verfyCallback.verifyCallback(result);
                    }
                    if (HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("")) {
                        Log.d("VerifyTool", "callback verify result");
                        UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + result);
                    }
					iserDied = false;
			    }
            }else{
                if(verfyCallback !=null){
                    verfyCallback.bindSuccessCallback();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            verifyService = null;
            iserDied = true;
            if(handler !=null){
                handler.removeMessages(-5);
                handler.sendEmptyMessageDelayed(SERIVACE_DIED,TIME_BIND_DELAY);
            } else {
                Log.i("VerifyTool","verify service died and  handler is null");
            }
            Log.d("VerifyTool", "disconnected");
        }
    };

    /**
     * Binds with an explicit package so only that package can answer. It returns bindService's
     * result, or false when there is no context or binding throws.
     */
    public boolean bindVerifyService() {
        if (context == null) {
            return false;
        }

        Intent intent = new Intent("com.pvr.verify.VERIFY_APP");
        intent.setPackage("com.pvr.verify");
        try {
            return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.d("VerifyTool", "bind " + e.toString());
            return false;
        }
    }

    public void unbindVerifyService() {
        if (context == null) {
            return ;
        }
        try {
            context.unbindService(serviceConnection);
         } catch (Exception e) {
            Log.d("VerifyTool", "unbind " + e.toString());
         }
    }

    /**
     * Binder stub the service calls with the verification code. It clears the stored parameters so
     * a later reconnect does not resend them, removes the timeout from whichever handler posted
     * it, and forwards the code to the listener and to Unity.
     */
    private static ICallback verifyCallbackStub = new ICallback.Stub() {
        @Override
        public void callback(int code) {
            Log.i("VerifyTool","callback# "+Thread.currentThread().toString());
            Log.i("VerifyTool", "callback# code:" + code);
            myappID = null;
            mypublicKey =null;
            if (handler == null){
                UnityPlayerNativeActivityPico.mhandler.removeMessages(-5);
            }else {
                handler.removeMessages(-5);
            }
            if(verfyCallback !=null){
                verfyCallback.verifyCallback(code);
            }

            if (HomeKeyReceiver.unityObjectName != null && !HomeKeyReceiver.unityObjectName.equals("")) {
                Log.d("VerifyTool", "callback verify result");
                UnityPlayer.UnitySendMessage(HomeKeyReceiver.unityObjectName, "verifyAPPCallback", "" + code);
            }
        }
    };
}
