package com.pelvaro.standins.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A spinner's selection as on a device: Robolectric's own spinner calls onItemSelected straight from setSelection,
 * where the device's AbsSpinner only records the selection and asks for a layout, whose selection check then posts
 * onItemSelected to the main looper (the spinner is in layout). This runs the framework's own setSelection.
 */
@Implements(value = AbsSpinner.class)
public class ShadowDeviceSpinner extends ShadowAbsSpinner {

    @RealObject private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(AbsSpinnerReflector.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
