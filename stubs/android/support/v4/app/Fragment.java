// Stand-in for the support library's Fragment type: ARouter's route processor (1.5.2) looks this
// class up by name while it reads @Route classes and fails when it is absent. Nothing extends it.
package android.support.v4.app;

public class Fragment {
}
