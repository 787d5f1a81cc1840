package androidx.lifecycle.viewmodel.savedstate;

public final class R {
  public static final class id {
    public static int view_tree_saved_state_registry_owner = 2131297204;
    public static int view_tree_view_model_store_owner = 2131297205;

    private id() {
    }
  }

  private R() {
  }
}
