// Shows the read-next link with the next country's name, or hides it for the last country. The
// app answers through its "Client" interface, or through a prompt where that is missing.
function call(method) {
  if (window.Client) return Client[method]();
  return JSON.parse(prompt(JSON.stringify({method: method, params: []}))).result;
}
if (call("isLast")) document.getElementById("next").style.display = "none";
else document.getElementById("name").textContent = call("getNextCountryName");
