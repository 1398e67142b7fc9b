/*
 * Shows a short custom toast with the seerror string in white text when sharing a pending image
 * fails. The adapter's context must be an AppCompatActivity, or the cast throws
 * ClassCastException.
 */
package app.home.actions;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garsano.image_compress.R;

public class ShareErrorToast implements Runnable {

    public final ImageAdapter adapter;

    public ShareErrorToast(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Context context = adapter.context;
        String text = context.getString(R.string.seerror);
        View v;
        LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
        // The null parent means layout params from the root element are ignored; the toast window
        // hosts the view.
        v = inflater.inflate(R.layout.toast_layout, (ViewGroup)null);
        TextView t = v.findViewById(R.id.txtsms);
        t.setText(text);
        t.setTextColor(Color.WHITE);
        v.setPadding(5,5,5,1);
        Toast tos = new Toast(context);
        tos.setDuration(Toast.LENGTH_SHORT);
        tos.setView(v);
        tos.show();
    }
}
