/*
 * Mute states with int codes 0 to 3. fromInt maps any out-of-range int to eInvalidState and
 * indexes values(), which relies on each code equaling its ordinal.
 */
package com.pelvaro.commoncomponents.audio.utils;

public enum EMuteState {
    eUnmuted(0),
    eRelaxed(1),
    eStrict(2),
    eInvalidState(3);

    private int _state;

    EMuteState(int state)
    {
        _state = state;
    }

    public static EMuteState fromInt(int i)
    {
        if (i < eUnmuted.state() || i > eInvalidState.state())
        {
            return eInvalidState;
        }

        return EMuteState.values()[i];
    }

    public int state()
    {
        return _state;
    }
}
