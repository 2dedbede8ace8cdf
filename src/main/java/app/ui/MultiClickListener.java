/*
 * Routes a view click to one of four behaviours chosen by kind, casting target and payload to the
 * types that kind expects. Kind 0 opens run details for a session record. Kind 1 switches a
 * HistoryController tab and clears its selection and consent flags. Kind 2 runs an action unless
 * a DryerSetupView is busy. Any other kind offers a picker of towel spots whose choice goes to a
 * MeasurementActionConsumer.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import app.analytics.model.SessionRecord;
import app.analytics.model.TowelSpot;
import app.transport.EventStoreHelper;
import com.garlevo.mvp.MainActivity;

import java.util.ArrayList;

public final class MultiClickListener implements View.OnClickListener {

      /**
       * Chooses the branch in onClick; if target or payload is not the type that kind expects, the
       * click fails with ClassCastException.
       */
      public final int kind;

      public final Object target;

      public final Object payload;

      public MultiClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
      }

      @Override public void onClick(View v) {
        switch (kind) {
          case 0: {
                HistoryController history = (HistoryController) target;
                SessionRecord run = (SessionRecord) payload;
                history.showRunDetails(run.id);
              }
            break;
          case 1: {
                String tab = (String) payload;
                HistoryController history = (HistoryController) target;
                history.tab = tab;
                // Leaving selection mode and clearing consent means a new tab never carries over a
                // pending selection or consent from the old one.
                history.selectionMode = false;
                history.consentGiven = false;
                history.refresh();
              }
            break;
          case 2: {
                DryerEditScreen screen = (DryerEditScreen) target;
                Runnable action = (Runnable) payload;
                if (!screen.busy) {
                  action.run();
                }
              }
            break;
          default: {
                EventStoreHelper helper = (EventStoreHelper) target;
                ArrayList<TowelSpot> spots = ((app.towel.TowelStore) ((TowelStore) helper.attributes).store).listSpots();
                // With zero or one spot there is nothing to choose, so no dialog is shown and the
                // payload consumer is never called.
                if (spots.size() < 2) {
                  break;
                }
                String[] labels = new String[spots.size()];
                for (int i = 0; i < spots.size(); i++) labels[i] = spots.get(i).nickname;
                // DialogChoiceListener kind 2 falls to its default branch, which looks up the
                // tapped index in the same spots list and passes that spot's id to the payload
                // consumer.
                new AlertDialog.Builder((MainActivity) helper.context)
                    .setTitle("Choose a towel spot")
                    .setItems(labels, new DialogChoiceListener(2, (MeasurementActionConsumer) payload, spots))
                    .show();
              }
            break;
        }
      }
}
