/*
 * Collects an enquiry message and, on submit, only checks that it is not empty: a red prompt shows
 * when it is empty and a green confirmation otherwise. Nothing is sent anywhere. The back button
 * closes the activity.
 */
package com.syrolix.mygamenetwork.SideBarActivity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.syrolix.mygamenetwork.R
import com.syrolix.mygamenetwork.Utils.BaseActivity

class Enquiry : BaseActivity() {

    private lateinit var submit : TextView
    private lateinit var backbtn : ImageView
    private lateinit var enquiry : EditText
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry)

        submit = findViewById(R.id.submit)
        backbtn = findViewById(R.id.backbtn)
        enquiry = findViewById(R.id.enquiry)

        backbtn.setOnClickListener {
            finish()
        }
        submit.setOnClickListener {
            // Only an exactly empty string is rejected; a message made only of spaces passes the
            // check.
            if (enquiry.text.toString() == ""){
                showSnackBarRed("Enter Message")
            }else{
                showSnackBarGreen("Success")
            }
        }
    }
}
