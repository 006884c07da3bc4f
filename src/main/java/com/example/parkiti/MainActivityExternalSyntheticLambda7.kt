package com.example.parkiti

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.Ref

/**
 * Click listener with two separate ObjectRef holders and a shared counter, passed to a
 * MainActivity handler.
 */
class MainActivityExternalSyntheticLambda7(
    view: View,
    objectRef: Ref.ObjectRef<*>,
    mainActivity: MainActivity,
    textView: TextView,
    textView2: TextView,
    materialButton: MaterialButton,
    objectRef2: Ref.ObjectRef<*>,
    intRef: Ref.IntRef,
    linearLayout: LinearLayout,
    textView3: TextView
) : View.OnClickListener {
    /**
     * This captured view is separate from the view passed to onClick, and both reach the handler.
     */
    @JvmField val `f$0`: View = view
    @JvmField val `f$1`: Ref.ObjectRef<*> = objectRef
    @JvmField val `f$2`: MainActivity = mainActivity
    @JvmField val `f$3`: TextView = textView
    @JvmField val `f$4`: TextView = textView2
    @JvmField val `f$5`: MaterialButton = materialButton
    @JvmField val `f$6`: Ref.ObjectRef<*> = objectRef2
    @JvmField val `f$7`: Ref.IntRef = intRef
    @JvmField val `f$8`: LinearLayout = linearLayout
    @JvmField val `f$9`: TextView = textView3

    override fun onClick(view: View) {
        // The two ObjectRefs have the same type, so swapping them still compiles but passes the
        // wrong holder.
        MainActivity.`$r8$lambda$nCnUNqzvtltuUZL9Un8BEvL3R_I`(this.`f$0`, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5`, this.`f$6`, this.`f$7`, this.`f$8`, this.`f$9`, view)
    }
}
