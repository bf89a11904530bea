// Stand-in for the number keyboard com.sellavan.library (the author's own module, not served): told
// of each key press first; returning true keeps the keyboard from doing the key's own action.
package com.sellavan.library;

import android.view.View;

public interface OnKeyClickListener {
    boolean onKeyClick(View view);
}
