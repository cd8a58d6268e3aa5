// Stand-in for kotlin-reflect's member signature (load.kotlin.MemberSignature, whose constructor and
// companion the build can't reach in the shrunk library): a method's name and descriptor, or a
// field's "name#descriptor".
package members

data class MemberSignature(val signature: String)
