/*
 * Three product kinds, as enum constants without fields or behaviour.
 */
package com.pelvaro.commoncomponents.universal.helpers;

public enum Product
{
    GoToMeeting,
    GoToWebinar,
    GoToTraining
}
