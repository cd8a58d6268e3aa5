package app.videoeditor;

import android.content.Context;

public final class ContextAdapter extends M2.P_2 {
    @Override
    public final int g() {
        return -1;
    }

    public ContextAdapter(Context context) {
        super(context);
    }
}
