/*
 * Fragment that inflates fragment_main, reads an optional int argument in onCreate, and keeps a
 * reference to the container view once the view exists; it implements MenuClickResult.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;

import side.menu.lib.api.MenuClickResult;

public class MainFragment extends Fragment implements MenuClickResult {
    int argumentValue;
    View containerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key is the name of the Integer class, "java.lang.Integer"; if that key is absent
            // getInt returns 0, and with no arguments at all argumentValue keeps its default of 0.
            this.argumentValue = getArguments().getInt(Integer.class.getName());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup happens here because the inflated view exists only after onCreateView has
        // returned.
        this.containerView = view.findViewById(R.id.container);
    }
}
