/*
 * Click listener for the onboarding view. Kind 0 steps back, kind 1 steps forward, and any other
 * kind opens a fixed web page.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public final class IntroClickListener implements View.OnClickListener {
    public final int kind;
    public final IntroScreen host;

    public IntroClickListener(IntroScreen host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                host.goPrevious();
                return;
            case 1:
                host.goNext();
                return;
            default:
                Activity activity = host.activity;
                // startActivity throws when no app can handle the view intent. That case shows a
                // long toast instead of crashing the click.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://project.example/research/stage-2/"));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, "No browser available to open this link.", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
