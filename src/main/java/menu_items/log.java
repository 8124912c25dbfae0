package menu_items;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An Intent target with no content of its own; its title is the label given in the manifest.
 */
public class log extends AppCompatActivity {
}
