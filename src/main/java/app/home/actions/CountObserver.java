package app.home.actions;

public final class CountObserver implements c.s.x {

    public final CompressFragment host;

    public CountObserver(CompressFragment host) {
        this.host = host;
    }

    @Override
    public final void a(Object value) {
        host.heightEdit.setText(String.valueOf((Integer) value));
    }
}
