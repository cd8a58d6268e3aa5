package app.fragments

import androidx.fragment.app.FragmentManager
import app.editor3.EditorFragment

/** The timeline editor the activity shows under the tag "EditorFragment", if any. */
fun FragmentManager.findEditorFragment(): EditorFragment? = findFragmentByTag("EditorFragment") as? EditorFragment
