// Plain stand-in for the kotlinx.android.synthetic properties of layout activity_simple_signup (a Gradle-only
// compiler plugin); own code written from the app's callers (SimpleSignupActivity.kt), only the ids they use.
package kotlinx.android.synthetic.main.activity_simple_signup

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.telvetec.ralbetia.R

val Activity.tv_connection_title: TextView get() = findViewById(R.id.tv_connection_title)!!
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)!!
val Activity.editext_first_name: EditText get() = findViewById(R.id.editext_first_name)!!
val Activity.button_signup: Button get() = findViewById(R.id.button_signup)!!
val Activity.tv_debug_server: TextView get() = findViewById(R.id.tv_debug_server)!!
