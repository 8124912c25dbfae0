package upload_documents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyririo.mapo_os.R;

/**
 * The settings tab of UserHomeActivity: a plain screen with its caption. UserHomeActivity hands
 * its activity results to the inherited public onActivityResult(int, int, Intent).
 */
public class setting_module_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_module, container, false);
    }
}
