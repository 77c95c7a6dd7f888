/*
 * Collects an email, a name and a message in a support form and sends them. Each field has a
 * watcher that re-runs its own validator on every edit, and submitForm runs the same validators
 * again before handing the raw text to a repository along with the key from Config. A failed check
 * sets an error on the field's layout and focuses it; a successful send shows a toast and closes
 * the screen, while a failed send leaves the form open for another try.
 */
package com.dalnovia.vidom;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalnovia.vidom.connection.responses.ResponseMail;
import com.dalnovia.vidom.net.Config;

import unnamed.CustomToast;
import unnamed.MailCallback;
import unnamed.VideoRepository;

public class SupportActivity extends AppCompatActivity {

    private EditText emailInput;
    private EditText messageInput;
    private EditText nameInput;
    private TextInputLayout emailLayout;
    private TextInputLayout messageLayout;
    private TextInputLayout nameLayout;
    private Button submitButton;
    /**
     * Replaced with a new instance on every send, so it stays null until the first valid submit.
     */
    private VideoRepository mailSender;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        // FLAG_SECURE blocks screenshots of the form and blanks it on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Support");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();
        setupListeners();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as a back press, and returning true marks the item as handled
                // so the superclass is not called.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Bind the form views
     */
    public void bindViews() {
        emailInput = findViewById(R.id.support_input_email);
        messageInput = findViewById(R.id.support_input_message);
        nameInput = findViewById(R.id.support_input_name);
        emailLayout = findViewById(R.id.support_input_layout_email);
        messageLayout = findViewById(R.id.support_input_layout_message);
        nameLayout = findViewById(R.id.support_input_layout_name);
        submitButton = findViewById(R.id.support_button);
    }

    /**
     * Setup view listeners
     */
    public void setupListeners() {
        // One watcher per field keeps validation live while typing, so errors appear and clear
        // before submit.
        emailInput.addTextChangedListener(new InputWatcher(emailInput));
        nameInput.addTextChangedListener(new InputWatcher(nameInput));
        messageInput.addTextChangedListener(new InputWatcher(messageInput));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

    }

    /**
     * Holds the view it was attached to and, after each edit, picks a validator by that view's id;
     * an id not listed does nothing.
     */
    private class InputWatcher implements TextWatcher {
        private View watchedView;

        private InputWatcher(View view) {
            this.watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (watchedView.getId()) {
                case R.id.support_input_email:
                    validateEmail();
                    break;
                case R.id.support_input_name:
                    validateName();
                    break;
                case R.id.support_input_message:
                    validateMessage();
                    break;
            }
        }
    }

    /**
     * The callback decides what follows: onSuccess toasts and finishes the activity, while
     * onFailure only toasts, so the typed text is kept for a retry.
     */
    private void sendMail(String email,String name,String message,String apiKey){
        mailSender=new VideoRepository();
        mailSender.sendMail(email, name, message, apiKey, new MailCallback() {
            @Override
            public void onSuccess(ResponseMail responseMail) {
                CustomToast.showSuccess(getApplicationContext(),getResources().getString(R.string.message_sended));
                finish();
            }

            @Override
            public void onFailure() {

                CustomToast.showMute(getApplicationContext(),getResources().getString(R.string.message_not_sended));
            }
        });
    }
    /**
     * Validate the form and send the message
     */
    public void submitForm() {
        if (!validateEmail()) {
            return;
        }

        if (!validateName()) {
            return;
        }

        if (!validateMessage()) {
            return;
        }
        sendMail(emailInput.getText().toString(),nameInput.getText().toString(),messageInput.getText().toString(), Config.decodedKey);
    }

    /**
     * Validate the email view
     *
     * @return boolean
     */
    private boolean validateEmail() {
        // The trimmed text is checked, but submitForm sends the untrimmed text from the field.
        String email = emailInput.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            emailLayout.setError(getString(R.string.error_mail_valide));
            focusView(emailInput);
            return false;
        } else {
            // Disabling the error both clears the message and removes the space the layout kept
            // for it.
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Validate view name
     *
     * @return boolean
     */
    private boolean validateName() {
        // A blank or whitespace-only name fails the trim check, and the length check uses the raw
        // text: "ab" fails with length 2, while "  a" passes because its trimmed form is non-empty
        // and its raw length is 3.
        if (nameInput.getText().toString().trim().isEmpty() || nameInput.getText().length() < 3) {
            nameLayout.setError(getString(R.string.error_short_value));
            focusView(nameInput);
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Validate the message view
     *
     * @return boolean
     */
    private boolean validateMessage() {
        // Same rule as the name: non-blank after trimming and at least 3 raw characters.
        if (messageInput.getText().toString().trim().isEmpty() || messageInput.getText().length() < 3) {
            messageLayout.setError(getString(R.string.error_short_value));
            focusView(messageInput);
            return false;
        } else {
            messageLayout.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * matches() requires the whole string to fit Patterns.EMAIL_ADDRESS, so text containing an
     * address plus other characters is rejected.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void focusView(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
