/*
 * Delivers native messages to JavaScript one at a time through two queues, one for events and one
 * for callbacks, all emitted on the eventName channel. processEvent and processCallback wrap a
 * code and optional data into a map and store it. A store emits the queue head only if that queue
 * has no head marked as peeked, so at most one item per queue is in flight. checkCallbackQueue
 * takes the code of a handled item, drops the matching head and emits the next one, or else emits
 * the configured code.
 */
package com.mellarel.app.sharies.JavaBridgeCustoms;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class CustomsProcess {
    /**
     * Each queue's peek index marks the item already sent; remove and clear reset it, so the next
     * store sends again.
     */
    public Queue eventQueue = new Queue();
    public Queue callbackQueue = new Queue();
    public ReactApplicationContext reactContext;
    /**
     * eventName is the emitter channel for every message; code is the value sent when
     * checkCallbackQueue does not hand off to another item.
     */
    public String eventName, code;


    public CustomsProcess(ReactApplicationContext context, String event, String code){
        eventName = event;
        this.code = code;
        this.reactContext = context;

    }

    public void checkCallbackQueue(String code){

        Log.d("checkCallbackQueue", code);
        if(!eventQueue.isEmpty()) {


            ReadableMap event = eventQueue.peek().copy();

            Log.d("eventQueue.beforeRemove", eventQueue.toString());
            Log.d("eventSENT", event.getString("code"));
            Log.d("eventSENT", code);
            // Only a head whose code equals the argument is removed; e.g. queue [A, B] with code A
            // removes A and emits B, while code C leaves A waiting and falls through.
            if (event.getString("code").equals(code)) {
                eventQueue.remove();
                Log.d("eventQueue.afterRemove", eventQueue.toString());
                // Returning here means the callback queue is not examined in the same call.
                if (!eventQueue.isEmpty()) {
                    sendEvent();
                    return;
                }
            }

        }
        if(!callbackQueue.isEmpty()){
            ReadableMap callback = callbackQueue.peek().copy();
            if((callback != null) && (callback.getString("code").equals(code))){
                callbackQueue.remove();
                if(!callbackQueue.isEmpty()){

                    sendCallback();
                    return;
                }
            }

        }

        // Nothing left to send: emit the configured code
        WritableMap event = Arguments.createMap();
        // Reached when neither queue had a matching head with a follower, including when both
        // queues are empty.
        event.putString("code", this.code);
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(this.eventName, event);

    }

    public void clearQueue(){

        eventQueue.clear();
        callbackQueue.clear();

    }

    public void processCallback(String callbackCode, WritableMap callbackData){
        WritableMap callback = Arguments.createMap();
        callback.putMap("data", callbackData);
        callback.putString("code", callbackCode);
        storeCallback(callback);
    }

    public void processEvent(String eventCode, WritableMap data){
        WritableMap event = Arguments.createMap();
        event.putMap("data", data);
        event.putString("code", eventCode);
        storeEvent(event);
    }

    public void sendCallback(){
        // If there is no active instance we return immediately
        if (!reactContext.hasActiveReactInstance()) {
            return;
        }

        // peek marks the head as in flight, which stops later stores from resending it; the early
        // return above skips that, so the next store tries again.
        WritableMap event = callbackQueue.peek().copy();
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(this.eventName, event);

    }

    public void sendEvent(){
        // If there is no active instance we return immediately
        if (!reactContext.hasActiveReactInstance()) {
            return;
        }

        WritableMap event = eventQueue.peek().copy();
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(this.eventName, event);

    }

    public void storeCallback(WritableMap callback){
        if(callback == null){
            return;
        }
        callbackQueue.add(callback);
        // Three stores into an idle queue emit only the first; the other two wait for
        // checkCallbackQueue.
        if(!callbackQueue.isBeingPeeked()) {


            sendCallback();
        }

    }

    public void storeEvent(WritableMap event){
        if(event == null){
            return;
        }

        if(!eventQueue.contains(event.getString("code"))){
            eventQueue.add(event);
        }
        if(!eventQueue.isBeingPeeked()) {
            sendEvent();
        }

    }


    /**
     * The overloads without data build a map that holds only the code.
     */
    public void processCallback(String callbackCode){
        WritableMap callback = Arguments.createMap();
        callback.putString("code", callbackCode);
        storeCallback(callback);
    }

    public void processEvent(String eventCode){
        WritableMap event = Arguments.createMap();
        event.putString("code", eventCode);
        storeEvent(event);
    }
}
