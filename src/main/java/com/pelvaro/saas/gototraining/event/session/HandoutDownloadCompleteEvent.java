package com.pelvaro.saas.gototraining.event.session;

// Event posted when a download handout request callback is received
public class HandoutDownloadCompleteEvent {
}
