// Stand-in for AndroidX's Fragment: the platform Fragment and fragment manager run the lifecycle; each platform callback
// also calls the short-named hook (n0, q0, u0, k0, L0, G0, x0, v0, y0) that subclasses may override instead.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        n0(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        q0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return u0(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        k0(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        L0();
    }

    @Override
    public void onPause() {
        super.onPause();
        G0();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        x0();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        v0();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        y0();
    }

    /** onAttach hook */
    public void n0(Context context) {
    }

    /** onCreate hook */
    public void q0(Bundle savedInstanceState) {
    }

    /** onCreateView hook: the page's view, or none */
    public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onActivityCreated hook */
    public void k0(Bundle savedInstanceState) {
    }

    /** onResume hook */
    public void L0() {
    }

    /** onPause hook */
    public void G0() {
    }

    /** onDestroyView hook */
    public void x0() {
    }

    /** onDestroy hook */
    public void v0() {
    }

    /** onDetach hook */
    public void y0() {
    }

    /** getActivity */
    public Activity m() {
        return getActivity();
    }

    /** getContext */
    public Context u() {
        return getContext();
    }

    /** getArguments */
    public Bundle s() {
        return getArguments();
    }

    /** setArguments */
    public void y1(Bundle args) {
        setArguments(args);
    }

    /** getView */
    public View V() {
        return getView();
    }
}
