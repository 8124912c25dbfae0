package fee;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Will host the list of invoices that opens FeeDetails.
 */
public class fee_2 extends AppCompatActivity {
}
