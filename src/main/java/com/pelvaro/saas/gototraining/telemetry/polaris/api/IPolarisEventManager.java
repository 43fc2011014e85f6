package com.pelvaro.saas.gototraining.telemetry.polaris.api;

import android.support.annotation.NonNull;

import com.pelvaro.saas.gototraining.telemetry.polaris.EventName;

import org.json.JSONObject;

public interface IPolarisEventManager
{
    void sendLocalEventWithRetry(@NonNull JSONObject jsonObject, @NonNull EventName eventName);
}
