/*
 * Shows the indent screen: it sets the title and back navigation, prepares a vertical list, and
 * routes the two buttons to other screens. The floating button opens AddIndent and the search icon
 * opens FilterIndent. No adapter is attached to the list in this class.
 */
package in.co.raltavex.po.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.co.raltavex.po.R;

public class Indent extends AppCompatActivity {

    private ImageView btn_search;
    private FloatingActionButton fab;
    private TextView toolbar_title;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indent_activity);

        fab = findViewById(R.id.fab);
        toolbar = findViewById(R.id.toolBar);
        toolbar_title = findViewById(R.id.toolbar_title);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        btn_search = findViewById(R.id.btn_search);


        // Runs after every findViewById call, because init sets text and listeners on those views.
        init();
    }

    private void init() {
        toolbar_title.setText("Indent");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Each tap starts a new AddIndent screen, and this screen stays underneath it.
        fab.setOnClickListener(view -> {
            startActivity(new Intent(this,AddIndent.class));
        });

        // Gives the list a vertical layout manager and default item animations.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The search icon opens FilterIndent instead of filtering in place.
        btn_search.setOnClickListener(view -> {
            startActivity(new Intent(this,FilterIndent.class));
        });
    }
}
