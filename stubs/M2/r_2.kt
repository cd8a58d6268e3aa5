// Stand-in for RecyclerView's DiffUtil diagonal (package-private in androidx.recyclerview.widget):
// [a] is where it starts on the old list, the key that diagonals are ordered by.
package M2

class r_2(val a: Int)
