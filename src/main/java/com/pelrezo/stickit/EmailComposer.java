/*
 * Collects recipients, subject, body and an attachment Uri. send packs whichever are non-null into
 * an ACTION_SEND intent and starts it from the stored context. Subclasses such as DeviceInfoEmail
 * adjust the fields before calling it.
 */
package com.pelrezo.stickit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailComposer {
    protected String[] recipients;
    protected String subject;
    protected String body;
    protected Uri attachment;
    protected Context context;

    EmailComposer(Context context) {
        this.context = context;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }

    public void send() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        if (recipients != null)
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        if (subject != null)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null)
            intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachment != null)
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
        // No chooser is used and ActivityNotFoundException is not caught here, so it reaches the
        // caller.
        context.startActivity(intent);
    }
}
