/*
 * Declares one method, sendEventToRN, which takes an Android Context and returns nothing.
 */
package com.zalriNia;

import android.content.Context;

public interface sendEventToRNInterface {
    void sendEventToRN(Context context);
}
