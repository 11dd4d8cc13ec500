// Stand-in for android.arch.lifecycle (1.1.1 is not on Maven Central): only what support-fragment 28 calls.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
