// Stand-in for Android-PickerView 4.1.9's dismiss listener: told with the picker when its dialog closes.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
