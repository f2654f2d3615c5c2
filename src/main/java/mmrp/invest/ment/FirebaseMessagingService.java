/*
 * Turns each incoming push message into two outputs. The first is an in-app broadcast tagged with
 * action "one". The second is a system notification whose tap opens MapsActivity with action
 * "two". Both carry the same extras: the message id plus the message, title, sender and
 * lastmessage values from the data map, so receivers of either path read the same keys.
 */
package mmrp.invest.ment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    int counter = 0;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){

        //this intent broadcasts the received message data
        Intent message_notification = new Intent("FBR-IMAGE");
        // Limiting the broadcast to this app's package keeps it from reaching receivers in other
        // apps.
        message_notification.setPackage(getPackageName());
        message_notification.putExtra("action", "one");
        message_notification.putExtra("message_id",remoteMessage.getMessageId());
        message_notification.putExtra("message_content",remoteMessage.getData().get("message"));
        message_notification.putExtra("message_header",remoteMessage.getData().get("title"));
        message_notification.putExtra("message_sender",remoteMessage.getData().get("sender"));
        // A missing or non-numeric lastmessage value makes parseInt throw NumberFormatException,
        // so neither the broadcast nor the notification is produced for that message.
        message_notification.putExtra("lastmessage",Integer.parseInt( remoteMessage.getData().get("lastmessage")));
        message_notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sendBroadcast(message_notification);
        System.out.println("My id is:"+remoteMessage.getMessageId());
        System.out.println("einai "+counter);

        showNotification(remoteMessage);
    }

    private void showNotification(RemoteMessage remoteMessage){
        // CATEGORY_LAUNCHER together with REORDER_TO_FRONT lets a tap move an already running
        // MapsActivity to the top instead of starting another instance.
        Intent i=new Intent(this,MapsActivity.class);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);   //this makes sure that the activity is not opened multiple times
        i.putExtra("action", "two");  //this intent means that the app we be opened and then mapsactivity
        i.putExtra("message_id",remoteMessage.getMessageId());
        i.putExtra("message_content",remoteMessage.getData().get("message"));
        i.putExtra("message_header",remoteMessage.getData().get("title"));
        i.putExtra("message_sender",remoteMessage.getData().get("sender"));
        i.putExtra("lastmessage",Integer.parseInt( remoteMessage.getData().get("lastmessage")));
        sendBroadcast(i);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so a tap always delivers the newest message's data.
        PendingIntent pi=PendingIntent.getActivity(this,0,i,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder=new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("message"))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pi);



        builder.setLights(0xff0000ff, 500, 500);   //notification led light

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new message replace the previous notification rather than
        // stack beside it.
        notificationManager.notify(1,builder.build());
    }

}
