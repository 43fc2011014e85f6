package com.pelvaro.saas.gototraining.event.pre_session;

public class AddWebinarToSeriesSuccessfulEvent {
}
