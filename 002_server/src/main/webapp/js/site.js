function change(name, status) {
	document.getElementById('name').value = name;
	document.getElementById('status').value = status;
	document.getElementById('frm').submit();
}
