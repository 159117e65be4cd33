package com.velvovan.DCPortableGameClient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalmevia.google.beautyIdolKakao.R;

// the screen the Kakao SDK opens to post a story: editable text, the image, a Post button
public class ThirdPartyPostStoryActivity extends Activity {
	private EditText storyText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_story);

		storyText = findViewById(R.id.story_text);
		storyText.setText(getIntent().getStringExtra("text"));
		((ImageView) findViewById(R.id.story_image))
				.setImageBitmap(getIntent().getParcelableExtra("image"));

		findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("text",
						storyText.getText().toString()));
				finish();
			}
		});
	}
}
