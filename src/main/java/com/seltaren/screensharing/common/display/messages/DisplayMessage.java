package com.seltaren.screensharing.common.display.messages;

/**
 * An interface that abstracts all messages related to display tasks.
 * 
 */
public interface DisplayMessage {
}
