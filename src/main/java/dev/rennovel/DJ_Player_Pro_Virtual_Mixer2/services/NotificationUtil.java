/*
 * Builds deck one's ongoing notification from two RemoteViews layouts, compact and expanded. The
 * constructor inflates both once and, on API 26 and above, registers the channel. Each
 * showNotification writes the track's text and art into both, then binds the play, next and close
 * buttons to MediaPlayerService intents. It returns a Notification the caller posts. The same
 * instances are reused, so every call must set each view it changes.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities.DjSoundActivity;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyTracks;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.MediaStoreHelper;

/**
 * Builds deck one's player notification. The two views are made once: MediaPlayerService sets the
 * play/pause icon on them before each showNotification, which fills in the track and the buttons.
 */
public class NotificationUtil {

    /**
     * Builder and channel must use the same id, or the notification has no channel on API 26 and
     * above.
     */
    private static final String CHANNEL_ID = "dj_player";

    private Context context;
    public RemoteViews bigViews;
    public RemoteViews smallViews;
    /**
     * The id under which this notification is shown.
     */
    public int mNotificationId = 1;

    public NotificationUtil(Context context) {
        this.context = context;
        bigViews = new RemoteViews(context.getPackageName(), R.layout.notification_big);
        smallViews = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        // Channels exist only from API 26. Creating one again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public Notification showNotification(MyTracks track, int pos) {
        // Decoded once and shared by both views.
        Bitmap art = MediaStoreHelper.getArt(track.getCoverArt());
        for (RemoteViews views : new RemoteViews[]{bigViews, smallViews}) {
            views.setTextViewText(R.id.txtNotiTitle, track.getTitle());
            views.setTextViewText(R.id.txtNotiArtist, track.getArtist());
            // The placeholder is set explicitly so a reused view does not keep the previous
            // track's art.
            if (art != null)
                views.setImageViewBitmap(R.id.imgNotiArt, art);
            else
                views.setImageViewResource(R.id.imgNotiArt, R.drawable.album_art);
            // The same action with "pause" 1 both pauses and resumes; the deck tests show one
            // button toggling.
            views.setOnClickPendingIntent(R.id.btnNotiPlay, toService(ConstantHelper.ACTION_PAUSE_ONE, "pause", 1));
            // Carries the current position, which the service uses to pick the following track.
            views.setOnClickPendingIntent(R.id.btnNotiNext, toService(ConstantHelper.ACTION_NEXT_NOTI, "pos", pos));
            views.setOnClickPendingIntent(R.id.btnNotiClose, toService(ConstantHelper.ACTION_CLOSE_NOTI, "pos", pos));
        }
        // Tapping the notification body opens the decks.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, DjSoundActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Ongoing, so it cannot be swiped away; closing goes through the close button.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.btn_noti_play)
                .setCustomContentView(smallViews)
                .setCustomBigContentView(bigViews)
                .setContentIntent(open)
                .setOngoing(true)
                .build();
    }

    private PendingIntent toService(String action, String extra, int value) {
        Intent intent = new Intent(context, MediaPlayerService.class).setAction(action).putExtra(extra, value);
        // The action's hash serves as the request code. With FLAG_UPDATE_CURRENT, each rebuild
        // replaces the extras of that action's existing PendingIntent, so next and close always
        // carry the latest pos.
        return PendingIntent.getService(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
