package upload_documents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyririo.mapo_os.R;
import com.cyririo.mapo_os.UserHomeActivity;

/**
 * The settings tab of UserHomeActivity: its caption and a Log out button that asks the home
 * screen to log the user out. UserHomeActivity hands its activity results to the inherited
 * public onActivityResult(int, int, Intent).
 */
public class setting_module_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_module, container, false);
        view.findViewById(R.id.log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserHomeActivity) getActivity()).logoutUser();
            }
        });
        return view;
    }
}
